package com.myapp.cmain.overlay;

import com.myapp.cmain.DownloadCallback;
import com.myapp.cmain.DownloadManager;
import com.myapp.cmain.download.DownloadTask;
import com.myapp.cmain.encoding.StorageUtils;

/**
 * Fetches images for items 1 onward in the background, so item 0 is expected to be cached already.
 */
class PreloadThread extends Thread {
	
	final BannerView banner;

	PreloadThread(BannerView banner) {
		super();
		this.banner = banner;
	}

	@Override
	public void run() {
		super.run();
		if (banner.items != null && banner.items.length > 0) {
			// The first item is already loaded; fetch the images of the remaining ones
			for (int i = 1; i < banner.items.length; i++) {
				// Marked 1 even when the file already exists and the download is skipped.
				banner.items[i].downloadState = 1;
				banner.cacheFile = StorageUtils.getCacheFile(banner.appContext, StorageUtils.toFileName(banner.items[i].urls), banner.items[i].subDir);
				if (banner.cacheFile.exists())
					continue;
				// The urls field holds several addresses separated by semicolons; the item's one cache
				// file is its first image, as for item 0, so it is fetched once.
				String[] urls = StorageUtils.split(banner.items[i].urls, ";");
				if (urls == null)
					continue;
				int j = urls.length;
				if (j < 1)
					continue;
				for (int k = 0; k < j; k++) {
					DownloadTask task = new DownloadTask(urls[0], banner.cacheFile, 0);
					task.setTag(Integer.valueOf(i));
					// Each download gets its own callback carrying the banner's refreshHandler.
					DownloadCallback callback = new DownloadCallback(banner.appContext, banner.items[i], banner.refreshHandler);
					DownloadManager.download(banner.appContext, task, callback);
					break;
				}

			}

		}
	}
}
