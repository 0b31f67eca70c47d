/*
 * Runs when a preload download reports back. If the banner's callback says it is visible, it
 * reloads the pages and dots and turns on pager scrolling; otherwise the message is ignored.
 */
package com.myapp.cmain.overlay;

import android.os.Handler;
import android.os.Message;

import com.myapp.cmain.encoding.EncodedStrings;

class RefreshHandler extends Handler {
	
	final BannerView banner;

	RefreshHandler(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message message) {
		message.getData().getInt(EncodedStrings.DOWNLOAD_TAG_KEY);
		if (banner.callback != null && banner.callback.isVisible()) {
			banner.reload();
			banner.updateDotsVisibility();
			banner.syncEnabled = true;
		}
	}
}
