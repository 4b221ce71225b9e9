/*
 * Each download gets its own thread. The thread writes the video to the target path with ".part"
 * added, then renames that file to the target path. The listener is called on that download
 * thread, not on the main thread. It is called only after the rename succeeds. If the HTTP answer
 * is not a success, an exception is thrown, or the rename fails, the listener is not called. After
 * an exception the ".part" file is deleted.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.renrarel.net.NetworkMgr;

import okhttp3.Request;
import okhttp3.Response;

import p.Logger;

/**
 * Fetches a video to its place on the device (DateUtil.getVideoPath) on a thread of its own; the
 * listener hears the task's materialId with true once the file is complete.
 */
public class MediaDownloader {

	public interface DownloadListener {
		void onProgress(int materialId, boolean isFinish);
	}

	public static class DownloadTask {
		public String url;
		public int uid;
		public int materialId;
		public int type;
	}

	private final DownloadListener listener;

	public MediaDownloader(Context context, DownloadListener listener) {
		this.listener = listener;
	}

	public void download(final DownloadTask task) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The target path also creates the video folder if it is missing.
				File target = new File(DateUtil.getVideoPath(task.url, task.type));
				// Writing to a separate ".part" file means a half-written download never sits at
				// the target path.
				File part = new File(target.getPath() + ".part");
				try {
					Response answer = NetworkMgr.client().newCall(new Request.Builder().url(task.url).build()).execute();
					try {
						// A non-success answer returns before the ".part" file is created. The
						// finally block still closes the response.
						if (!answer.isSuccessful()) return;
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
					// The rename happens only after both the output file and the response are
					// closed. It moves the complete file to the target path in one step.
					if (part.renameTo(target)) listener.onProgress(task.materialId, true);
				} catch (Exception e) {
					Logger.error("MediaDownloader", e);
					// This removes a partial file so the next attempt starts from nothing.
					part.delete();
				}
			}
		}, "MediaDownloader").start();
	}
}
