package com.myapp.cmain.overlay;

/**
 * setState(1) marks the detail view as shown; onClose2 closes it.
 */
public interface OverlayListener {
	
	public void onClose2();
	
	public void setState(int state);	
}
