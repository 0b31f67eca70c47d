package com.myapp.cmain.overlay;

/**
 * setState(1) marks the detail view as shown; onDetailClose closes it.
 */
public interface OverlayListener {
	
	public void onDetailClose();
	
	public void setState(int state);	
}
