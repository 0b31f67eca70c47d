/*
 * Lets the banner report a tap on its close button and ask whether it is being shown.
 */
package com.myapp.cmain.overlay;

interface BannerCallback {
	void onClose();
	public boolean isVisible();
}
