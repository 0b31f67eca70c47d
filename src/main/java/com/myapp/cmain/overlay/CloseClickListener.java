/*
 * Routes clicks from WebViewPanel's two buttons by the Integer tag on each: tag 1 closes the
 * panel, tag 3 reloads its page, and any other tag does nothing.
 */
package com.myapp.cmain.overlay;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final WebViewPanel panel;
	

	
	CloseClickListener(WebViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		switch((Integer) v.getTag()) {
		case 1:
			panel.close(v);
			break;
		
		case 3:
			panel.reload(v);
			break;
		}			
	}
}
