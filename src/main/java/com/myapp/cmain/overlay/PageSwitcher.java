/*
 * FrameLayout that keeps a selected index and applies visibility again whenever a child is added
 * or the index changes.
 */
package com.myapp.cmain.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the banner's pages, one per drawable, and shows one of them; the others are GONE. The page
 * in view is kept when the pages are removed and added again, as BannerView.reload does.
 */
class PageSwitcher extends FrameLayout {

	private int page;

	/**
	 * The pages list is not kept; the children arrive through addView.
	 */
	PageSwitcher(Context context, ArrayList pages) {
		super(context);
		page = 0;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The other addView overloads end here, so each new child is hidden or shown as soon as it
		// is added.
		super.addView(child, index, params);
		showPage();
	}

	/**
	 * Shows page n; a page that is not there yet shows when it is added.
	 */
	public void scrollToPage(int n) {
		// No range check: an index past the last child hides them all.
		page = n;
		showPage();
	}

	private void showPage() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
	}
}
