/*
 * Value holder that MyCMain passes to DownloadManager, which hands it back to DownloadCallback;
 * only the tag can change after construction.
 */
package com.myapp.cmain.download;

import java.io.File;

/**
 * One file to fetch: its address, the file it goes to and a tag that the finished download
 * reports back.
 */
public class DownloadTask {

	private final String url;
	private final File file;
	private final int kind;
	/**
	 * The download does not look inside the tag; DownloadCallback casts it to Integer.
	 */
	private Object tag;

	/**
	 * kind says what is fetched; 0 is a campaign image, the only kind there is.
	 */
	public DownloadTask(String url, File file, int kind) {
		this.url = url;
		this.file = file;
		this.kind = kind;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
}
