/*
 * Passes taps on the banner's close button to its callback's onClose, and does nothing when no
 * callback is set.
 */
package com.myapp.cmain.overlay;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
	
	final BannerView banner;

	BannerClickListener(BannerView banner) {
		super();
		this.banner = banner;
	}

	@Override
	public void onClick(View view) {
		if (banner.callback != null)
			banner.callback.onClose();
	}
}
