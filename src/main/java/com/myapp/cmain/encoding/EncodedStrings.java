/*
 * Constants shared across the client's packages; the bundle key links the message data that
 * DownloadCallback writes to whoever reads it.
 */
package com.myapp.cmain.encoding;

/**
 * Names the client uses in more than one place. The APN names are placeholders: a network whose
 * APN equals one of them sends its requests through a proxy (see NetworkTask.getProxy).
 */
public class EncodedStrings {

	public static final String PROXY_APN_FIRST = "cmain-proxy-apn-1";
	public static final String PROXY_APN_SECOND = "cmain-proxy-apn-2";
	public static final String PROXY_APN_THIRD = "cmain-proxy-apn-3";
	public static final String PROXY_APN_FOURTH = "cmain-proxy-apn-4";
	public static final String ALT_PROXY_APN = "cmain-alt-proxy-apn";

	/**
	 * Bundle key of a finished download's tag, the index of its campaign.
	 */
	public static final String DOWNLOAD_TAG_KEY = "cmain.download.tag";
}
