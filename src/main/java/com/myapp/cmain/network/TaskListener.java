/*
 * Callback for NetworkTask status changes, which setStatus invokes only when the value actually
 * changes.
 */
package com.myapp.cmain.network;

public interface TaskListener {

	public void onStatusChanged(NetworkTask task, int status);
}
