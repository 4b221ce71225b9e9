package cn.renrarel.util;

/** Told on the main thread when an ImageDownloader task ended: the local file, or null when it failed. */
public interface DownloadCallback {
	void onDownloaded(DownloadTask task, String path);
}
