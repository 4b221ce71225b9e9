package cn.renrarel.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.renrarel.net.NetworkMgr;

import okhttp3.Request;
import okhttp3.Response;

import p.Logger;
import util.DateUtil;

/**
 * Fetches a chat picture or voice to its place on the device (DateUtil.getVideoPath of its
 * address and mode) on a thread of its own, then tells the callback on the main thread.
 */
public class ImageDownloader {

	private final String dir;
	private final DownloadCallback callback;
	private final Handler main = new Handler(Looper.getMainLooper());

	public ImageDownloader(String dir, DownloadCallback callback) {
		this.dir = dir;
		this.callback = callback;
	}

	public void download(final DownloadTask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = fetch(task);
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onDownloaded(task, path);
					}
				});
			}
		}, "ImageDownloader").start();
	}

	private String fetch(DownloadTask task) {
		File target = new File(DateUtil.getVideoPath(task.url, task.mode));
		File part = new File(dir, target.getName() + ".part");
		try {
			Response answer = NetworkMgr.client().newCall(new Request.Builder().url(task.url).build()).execute();
			try {
				if (!answer.isSuccessful()) return null;
				InputStream in = answer.body().byteStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				} finally {
					out.close();
				}
			} finally {
				answer.close();
			}
			return part.renameTo(target) ? target.getPath() : null;
		} catch (Exception e) {
			Logger.error("ImageDownloader", e);
			part.delete();
			return null;
		}
	}
}
