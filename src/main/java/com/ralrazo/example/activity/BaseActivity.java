/*
 * Shared base activity. It tracks the last created or resumed activity in a static, inflates
 * layouts itself so subclasses get rootView, and lets callers start activities with a callback
 * that onActivityResult runs once for its request code.
 */
package com.ralrazo.example.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 所有界面的基类：setContentView 后依次调用 initViews、initListeners
 */
public class BaseActivity extends FragmentActivity {

	/** 当前显示的界面 */
	public static BaseActivity currentActivity;

	protected LayoutInflater inflater;

	/** setContentView 加载的根布局 */
	public View rootView;

	/** 每次带回调的 startActivityForResult 取一个新的请求码（低16位，避开子类自用的请求码） */
	private int nextRequestCode = 1000;
	private SparseArray<ActivityResultAction> resultActions = new SparseArray<ActivityResultAction>();

	/**
	 * 界面返回结果时的回调
	 */
	public interface ActivityResultAction {
		void run(Integer requestCode, Integer resultCode, Intent data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in both onCreate and onResume and never cleared, so it still holds the last activity
		// after that activity finishes.
		currentActivity = this;
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent before setContentView, so rootView is already set when
		// initViews runs.
		rootView = inflater.inflate(layoutResID, null);
		super.setContentView(rootView);
		initViews();
		initListeners();
	}

	/** 初始化控件 */
	protected void initViews() {
	}

	/** 初始化监听 */
	protected void initListeners() {
	}

	/**
	 * 启动界面，结果返回时执行 action
	 */
	public void startActivityForResult(Intent intent, ActivityResultAction action) {
		// For example, the first call uses 1000 and the next 1001.
		int requestCode = nextRequestCode++;
		resultActions.put(requestCode, action);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultAction action = resultActions.get(requestCode);
		if (action != null) {
			// Removed before it runs, so each action runs at most once; codes without an action go
			// only to super.
			resultActions.remove(requestCode);
			action.run(requestCode, resultCode, data);
		}
	}
}
