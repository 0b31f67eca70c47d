/*
 * Wraps URLEncoder and hides its checked exception; spaces become "+".
 */
package com.myapp.cmain.encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a string in UTF-8, so it travels as one query value: "a=1&b=2" gives "a%3D1%26b%3D2".
 */
public class StringEncoder {

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch does not run in practice.
			return s;
		}
	}
}
