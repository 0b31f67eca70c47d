/*
 * Runs one HTTP request for a RequestData with Apache HttpClient on the calling thread and reports
 * progress through the status values inherited from NetworkTask. execute creates a new client for
 * each run and applies the timeout and any carrier proxy from the base class. It sends a GET with
 * the parameters in the URL, or a POST with them as the body, then stores the response headers and
 * body stream for the caller. cancel aborts the request and shuts down the client that the latest
 * execute kept in fields.
 */
package com.myapp.cmain.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask extends NetworkTask {
	
	/**
	 * Created fresh on each execute and kept so cancel can shut down its connection manager.
	 */
	private HttpClient client;
	/**
	 * The request built by the latest execute, kept so cancel can abort it.
	 */
	private HttpUriRequest httpRequest;
	
	// construct with a request; if the method is POST the parameters will be set in the body instead of the URL

	public HttpTask(Context context, RequestData request) {
		
		super(context, request);
	}
	
	@Override
	public boolean execute() {
		
		boolean succeeded = false;
		
		// A task that is executing is not started again, and this early false return leaves its
		// status untouched.
		if (!isIdle()) {
			return succeeded;
		}
		
		// STATUS_NONETWORK still counts as idle, so the task can be submitted again later.
		if (!isNetworkAvailable()) {
			setStatus(STATUS_NONETWORK);
			return succeeded;
		}
		
		setException(null);
		setStatus(STATUS_EXECUTING);
		
		client = new DefaultHttpClient();
		
		// The timeout is in seconds while both limits take milliseconds, so the default 30 becomes
		// 30000; zero or less leaves the client's defaults.
		float timeout = getTimeout();
		if (timeout > 0) {
			client.getParams().setParameter("http.socket.timeout", (int) (timeout * 1000));
			client.getParams().setParameter("http.connection.timeout", (int) (timeout * 1000));
		}
		
		ProxyConfig proxy = getProxy();
		if (proxy != null) {
			HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
			client.getParams().setParameter("http.route.default-proxy", proxyHost);
		}
		
		RequestData request = getRequest();
		// GET sends the URL with the parameters appended by RequestData.toString; every other
		// method becomes a POST with a bare URL and the parameters as body.
		if (request.getMethod() == RequestData.METHOD_GET) {
			httpRequest = new HttpGet(request.toString());		
		} else {
			HttpPost httpPost = new HttpPost(request.getUrl());
			try {
				String postData = request.getEncodedParams();
				httpPost.setEntity(new StringEntity(postData));
			} catch (UnsupportedEncodingException e) {
				// If the body cannot be encoded, the POST is still sent, without a body.
				e.printStackTrace();
			}
			httpRequest = httpPost;
		}
		
		// add all provided headers to the request
		Map headers = request.getHeaders();
		Set headerKeys = headers.keySet();
		for (Iterator i = headerKeys.iterator(); i.hasNext(); ) {
			String key = (String) i.next();
			httpRequest.addHeader(key, headers.get(key).toString());
		}
		
		try {
			HttpResponse response = client.execute(httpRequest);
			int code = response.getStatusLine().getStatusCode();
			
			// When a response header name repeats, only its last value is kept, because later puts
			// overwrite earlier ones.
			Map headerMap = new HashMap();
			Header[] responseHeaders = response.getAllHeaders();
			for (int i = 0; i < responseHeaders.length; ++i) {
				headerMap.put(responseHeaders[i].getName(), responseHeaders[i].getValue());
			}
			setResponseHeaders(headerMap);
			
			// A response without a body, such as 204, stores no stream.
			setResponseStream(response.getEntity() == null ? null : response.getEntity().getContent());
			// Any 2xx code counts as success and is stored as status 200, so 201 and 204 also
			// become 200.
			if ((code + "").startsWith("2")) {
				setStatus(200);
				succeeded = true;
			}
			
		} catch (OutOfMemoryError ome) {
			// Running out of memory ends as a cancellation with no stored exception; other
			// failures keep theirs for getException.
			setException(null);
			setStatus(STATUS_CANCELLED);
		} catch (Exception e) {		
			setException(e);
			setStatus(STATUS_CANCELLED);
		}
		
		return succeeded;
	}
	
	@Override
	public void cancel() {
		
		// Aborting the request ends it without a retry, and shutting down the connection manager
		// ends this client's open connections; headers, stream and error are then cleared.
		if (!isIdle()) {
			if (httpRequest != null) {
				httpRequest.abort();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		
			setResponseHeaders(null);
			setResponseStream(null);
			setException(null);
			setStatus(STATUS_CANCELLED);			
		}
	}
}
