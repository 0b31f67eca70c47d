/*
 * Waits for the delay given at construction, then makes the banner's close button and close icon
 * visible again; the per-second ticks do nothing.
 */
package com.myapp.cmain.overlay;

import android.os.CountDownTimer;
import android.view.View;

class DelayedShowTimer extends CountDownTimer {
	
	final BannerView banner;

	DelayedShowTimer(BannerView banner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.banner = banner;
	}

	@Override
	public void onFinish() {
		banner.closeButton.setVisibility(View.VISIBLE);
		banner.closeIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
