package com.myapp.cmain.overlay;

/**
 * Fired from onClose2 only after setDismissPending(true); one-shot.
 */
public interface DismissListener {
	 void onDismiss();
}
