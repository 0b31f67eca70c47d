/*
 * Fetches a DownloadTask's URL on a shared TaskPool, streams the response into the task's file and
 * reports the result through DownloadCallback. Status 200 leads to a save, and cancellation or no
 * network leads to a failure report; other statuses report nothing. Data goes to a sibling .part
 * file that is renamed only after the whole stream is copied.
 */
package com.myapp.cmain;

import android.content.Context;

import com.myapp.cmain.download.DownloadTask;
import com.myapp.cmain.network.HttpTask;
import com.myapp.cmain.network.NetworkTask;
import com.myapp.cmain.network.RequestData;
import com.myapp.cmain.network.TaskListener;
import com.myapp.cmain.network.TaskPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fetches files through a TaskPool. A file is written beside its place and then renamed, so a
 * file that exists is complete.
 */
public class DownloadManager {

	/**
	 * One pool is shared by every download in the process.
	 */
	private static final TaskPool pool = new TaskPool();

	public static void download(Context context, final DownloadTask task, final DownloadCallback callback) {
		HttpTask httpTask = new HttpTask(context, new RequestData(task.getUrl()));
		httpTask.setListener(new TaskListener() {
			public void onStatusChanged(NetworkTask networkTask, int status) {
				if (status == 200) {
					callback.onDownloaded(task, save(networkTask.getResponseStream(), task.getFile()));
				} else if (status == NetworkTask.STATUS_CANCELLED || status == NetworkTask.STATUS_NONETWORK) {
					callback.onDownloaded(task, false);
				}
			}
		});
		pool.submit(httpTask);
	}

	private static boolean save(InputStream in, File file) {
		// For example, a/b.img is first written as a/b.img.part.
		File part = new File(file.getPath() + ".part");
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// A false rename is reported as a failed download.
			return part.renameTo(file);
		} catch (IOException e) {
			// Drops the partial copy after a read or write error; the target file is not touched
			// on this path.
			part.delete();
			return false;
		}
	}
}
