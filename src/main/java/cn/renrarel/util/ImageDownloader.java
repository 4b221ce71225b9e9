package cn.renrarel.util;

import android.os.Handler;
import android.os.Looper;

import util.DateUtil;
import util.MediaDownloader;

/**
 * Fetches a chat picture or voice to its place on the device (DateUtil.getVideoPath of its
 * address and mode) through util.MediaDownloader, then tells the callback on the main thread.
 */
public class ImageDownloader {

	private final DownloadCallback callback;
	private final Handler main = new Handler(Looper.getMainLooper());

	public ImageDownloader(String dir, DownloadCallback callback) {
		this.callback = callback;
	}

	public void download(final DownloadTask task) {
		MediaDownloader.DownloadTask fetch = new MediaDownloader.DownloadTask();
		fetch.url = task.url;
		fetch.type = task.mode;
		new MediaDownloader(null, new MediaDownloader.DownloadListener() {
			@Override
			public void onProgress(int materialId, boolean isFinish) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onDownloaded(task, DateUtil.getVideoPath(task.url, task.mode));
					}
				});
			}
		}).download(fetch);
	}
}
