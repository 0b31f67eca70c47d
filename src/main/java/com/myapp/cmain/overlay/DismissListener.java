package com.myapp.cmain.overlay;

/**
 * Fired from onDetailClose only after setDismissPending(true); one-shot.
 */
public interface DismissListener {
	 void onDismiss();
}
