/*
 * Collects a URL, headers and parameters for one request and turns the parameters into a UTF-8
 * form-encoded string. HttpTask appends that string to the URL for GET or sends it as the POST
 * body. Both maps keep insertion order, so headers and parameters go out in the order they were
 * added.
 */
package com.myapp.cmain.network;

import com.myapp.cmain.encoding.StringEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestData {
	
	public static final int METHOD_GET = 0;
	
	private String url;
	private int method;
	private Map headers;
	private Map params;
	private boolean encrypted;
	
	public RequestData(String url) {
		
		this.url = url;
		method = METHOD_GET;
		params = new LinkedHashMap();
		headers = new LinkedHashMap();
	}
	
	// get the complete set of headers

	public Map getHeaders() {
		return headers;
	}
	
	// add a single header with a given key and value

	public void addHeader(String key, Object value) {
		headers.put(key, value);
	}
	
	public int getMethod() {
		return method;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getEncodedParams() {
		
		String encodedParams;
		// With no parameters the result is an empty string and no encoding is done.
		if (params.isEmpty()) {
			encodedParams = "";
		} else {
			
			List nameValuePairs = new ArrayList();
			Set keys = params.keySet();
			for (Iterator i = keys.iterator(); i.hasNext(); ) {

				// let the value be any object		
				String name = (String) i.next();
				Object value = params.get(name);
				// Null values are dropped, so a=1, b=null and c="x y" encode as a=1&c=x+y.
				if (value != null) {
					nameValuePairs.add(new BasicNameValuePair(name, value.toString()));
				}
			}

			// escape and encode the parameters
			encodedParams = URLEncodedUtils.format(nameValuePairs, "utf-8");

			// When encrypted is set, the whole form-encoded string is then passed through
			// StringEncoder.
			if (encrypted) {
				encodedParams = StringEncoder.encode(encodedParams);
			}
		}		
		return encodedParams;
	}
	
	public String toString() {
		
		String stringRepresentation;
		String encodedParams = getEncodedParams();
		// The "?" is added only when there is something to append.
		if (encodedParams.equals("")) {
			stringRepresentation = url;
		} else {
			stringRepresentation = url + "?" + encodedParams;
		}
		return stringRepresentation;
	}
}
