/*
 * Passes a finished image fetch back to the UI. DownloadManager calls onDownloaded from its task
 * listener, which records the outcome on the shared AdItem and, only on success, posts a message
 * to the handler.
 */
package com.myapp.cmain;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.myapp.cmain.campaign.AdItem;
import com.myapp.cmain.download.DownloadTask;
import com.myapp.cmain.encoding.EncodedStrings;

/**
 * Told by DownloadManager when a campaign's image is fetched: marks the campaign and, on success,
 * sends the handler a message whose data holds the task's tag under EncodedStrings.DOWNLOAD_TAG_KEY.
 */
public class DownloadCallback {

	private final AdItem campaign;
	private final Handler handler;

	public DownloadCallback(Context context, AdItem campaign, Handler handler) {
		this.campaign = campaign;
		this.handler = handler;
	}

	/**
	 * The task's tag must be an Integer, as MyCMain sets it; the cast below throws on any other
	 * tag.
	 */
	void onDownloaded(DownloadTask task, boolean succeeded) {
		campaign.downloadState = succeeded ? 2 : 0;
		if (succeeded) {
			Message message = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putInt(EncodedStrings.DOWNLOAD_TAG_KEY, ((Integer) task.getTag()).intValue());
			message.setData(data);
			handler.sendMessage(message);
		}
	}
}
