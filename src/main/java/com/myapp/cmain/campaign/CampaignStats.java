/*
 * Builds one report from every entry that StorageUtils.saveCampaign wrote to CAMPAIGN_PREFS and
 * sends it through its own TaskPool with no listener. Nothing is sent when the manifest names no
 * server.
 */
package com.myapp.cmain.campaign;

import android.content.Context;

import com.myapp.cmain.MyCMain;
import com.myapp.cmain.encoding.StorageUtils;
import com.myapp.cmain.encoding.StringEncoder;
import com.myapp.cmain.network.HttpTask;
import com.myapp.cmain.network.RequestData;
import com.myapp.cmain.network.TaskPool;

import java.util.Iterator;
import java.util.Map;

/**
 * Reports the saved campaign statuses to the ad server.
 */
public class CampaignStats {

	private static final TaskPool pool = new TaskPool();

	/**
	 * One GET of <server>stats?data=<id>:<status>,..., e.g. data=c1%3A0%2Cc2%3A2; the answer is not
	 * read.
	 */
	public void refresh(Context context) {
		String server = MyCMain.getServer(context);
		if (server == null || server.length() == 0) {
			return;
		}
		// getAll returns every key in the file, so each saved campaign appears exactly once, in
		// the map's order.
		Map statuses = context.getSharedPreferences(StorageUtils.CAMPAIGN_PREFS, Context.MODE_PRIVATE).getAll();
		StringBuilder data = new StringBuilder();
		for (Iterator i = statuses.keySet().iterator(); i.hasNext(); ) {
			String id = (String) i.next();
			// The comma goes before every pair except the first; an empty prefs file still sends
			// data with an empty value.
			data.append(data.length() > 0 ? "," : "").append(id).append(':').append(statuses.get(id));
		}
		RequestData request = new RequestData(server + "stats?data=" + StringEncoder.encode(data.toString()));
		pool.submit(new HttpTask(context, request));
	}
}
