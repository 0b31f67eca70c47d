/*
 * Holds the state that network tasks share: the request, a status that a listener follows, the
 * response headers and stream, the last exception, a timeout and a proxy found from the active
 * network. Subclasses implement execute and cancel and report through the protected setters. The
 * STATUS constants are negative, which keeps them distinct from the 200 that HttpTask stores on
 * success. isIdle decides whether execute may start, and reset cancels and then forces
 * STATUS_IDLE.
 */
package com.myapp.cmain.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.myapp.cmain.encoding.EncodedStrings;

import java.io.InputStream;
import java.util.Map;

public abstract class NetworkTask {

	public static final int STATUS_IDLE = -1;
	public static final int STATUS_EXECUTING = -2;
	public static final int STATUS_CANCELLED = -3;
	public static final int STATUS_NONETWORK = -4;

	protected Context context;
	private int status;
	private TaskListener listener;
	private InputStream responseStream;
	private Map responseHeaders;
	private Exception exception;
	private RequestData request;
	
	private float timeout;
	private ProxyConfig proxy;
	
	public NetworkTask(Context context, RequestData request) {

		this.context = context;
		this.request = request;
		
		status = STATUS_IDLE;
		// Seconds; HttpTask multiplies this by 1000 for its socket and connection limits.
		timeout = 30;
	}
	
	protected void setStatus(int status) {
		
		// The listener hears only real changes, so setting the same status twice gives a single
		// callback.
		if (status != this.status) {
			this.status = status;
			if (listener != null) {
				listener.onStatusChanged(this, status);
			}
		}
	}
	
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
	protected void setResponseStream(InputStream stream) {
		responseStream = stream;
	}
	
	protected void setException(Exception exception) {
		this.exception = exception;
	}
	
	protected void setResponseHeaders(Map headers) {
		responseHeaders = headers;
	}
	
	public RequestData getRequest() {
		return request;
	}
	
	public void reset() {
		cancel();
		
		// Written directly, so the listener does not hear this return to idle after cancel's
		// STATUS_CANCELLED.
		status = STATUS_IDLE;
	}
	
	public InputStream getResponseStream() {
		return responseStream;
	}
	
	public Map getResponseHeaders() {
		return responseHeaders;
	}
	
	public int getStatus() {
		return status;
	}
	
	public Exception getException() {
		return exception;
	}
	
	public float getTimeout() {
		return timeout;
	}
	
	/**
	 * Cancelled and no-network tasks count as idle and may be executed again; STATUS_EXECUTING,
	 * 200 and any other value do not.
	 */
	public boolean isIdle() {
		boolean isIdle = false;
		switch (status) {
			case STATUS_IDLE:
			case STATUS_CANCELLED:
			case STATUS_NONETWORK:
				isIdle = true;
				break;
		}
		return isIdle;
	}
	
	public boolean isNetworkAvailable() {
		
		// Starts true, so a failed query of the connectivity service counts as a network being
		// present; only a null active network gives false.
		boolean isAvailable = true;		
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			isAvailable = (info != null);
		} catch (Exception e) {			
		}
		return isAvailable;
	}
	
	// use the cached proxy if available, otherwise try to determine proxy

	public ProxyConfig getProxy() {
		
		// A fixed proxy on port 80 is returned when the active network's extra info matches one of
		// the EncodedStrings APN names, the last one compared ignoring case; otherwise, or on any
		// exception, the proxy field is returned.
		if (proxy == null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					String extraInfo = info.getExtraInfo();
					if (EncodedStrings.PROXY_APN_FIRST.equals(extraInfo) || EncodedStrings.PROXY_APN_SECOND.equals(extraInfo) ||
							EncodedStrings.PROXY_APN_THIRD.equals(extraInfo) || EncodedStrings.PROXY_APN_FOURTH.equals(extraInfo)) {
						return new ProxyConfig("10.0.0.172", 80);
					} else if (EncodedStrings.ALT_PROXY_APN.equalsIgnoreCase(extraInfo)) {
						return new ProxyConfig("10.0.0.200", 80);
					}
				}
			} catch(Exception e) {
				// ignore exceptions here
			}			
		}
		return proxy;		
	}

	// returns true when the request succeeded;
	// returns false immediately if the task is not idle
	
	public abstract boolean execute();

	// cancels an operation that is not idle and sets status to STATUS_CANCELLED
	
	public abstract void cancel();
}
