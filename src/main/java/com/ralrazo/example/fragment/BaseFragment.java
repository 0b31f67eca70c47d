/*
 * Base fragment that keeps its root view across view recreation, with empty hooks for setting up
 * views and listeners.
 */
package com.ralrazo.example.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类，rootView 在重建视图时复用
 */
public class BaseFragment extends Fragment {

	protected View rootView;

	/**
	 * 把保留的 rootView 从原父布局中移除，以便再次返回
	 */
	protected void freedomRootView() {
		// A view that still has a parent cannot be added again, so detach it before returning it.
		if (rootView != null && rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	/** 初始化控件 */
	protected void initViews() {
	}

	/** 初始化监听 */
	protected void initListeners() {
	}
}
