/*
 * Receives the timer's empty messages on the looper of the thread that built the banner, and moves
 * the banner on one page there.
 */
package com.myapp.cmain.overlay;

import android.os.Handler;
import android.os.Message;

class AutoPlayHandler extends Handler {
	
	final BannerView banner;

	AutoPlayHandler(BannerView banner) {
		super();
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message message) {
		banner.autoAdvance();
	}
}
