package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.renrarel.net.NetworkMgr;

import okhttp3.Request;
import okhttp3.Response;

import p.Logger;

/**
 * Fetches an avatar file from the file host into a folder, under its own name, on a thread of
 * its own, and tells the callback with the request's tag whether it is there.
 */
public class AvatarLoader {

	public interface LoadCallback {
		void onLoaded(int tag, boolean loaded);
	}

	public static class LoadRequest {
		public String fileName;
		/** A full address to fetch instead of a file of the file host; kept under its last part. */
		public String url;
		public int uid;
		public int tag;
		public int type;
	}

	private final String dir;
	private final LoadCallback callback;

	public AvatarLoader(String dir, LoadCallback callback) {
		this.dir = dir;
		this.callback = callback;
	}

	public void load(final LoadRequest request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String name = android.text.TextUtils.isEmpty(request.url) ? request.fileName
						: android.net.Uri.parse(request.url).getLastPathSegment();
				String url = android.text.TextUtils.isEmpty(request.url) ? NetworkMgr.uploadHost() + "files/" + name : request.url;
				callback.onLoaded(request.tag, !android.text.TextUtils.isEmpty(name) && fetch(url, name));
			}
		}, "AvatarLoader").start();
	}

	private boolean fetch(String url, String name) {
		File target = new File(dir, name);
		try {
			Response answer = NetworkMgr.client().newCall(new Request.Builder()
					.url(url).build()).execute();
			try {
				if (!answer.isSuccessful()) return false;
				InputStream in = answer.body().byteStream();
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				} finally {
					out.close();
				}
				return true;
			} finally {
				answer.close();
			}
		} catch (Exception e) {
			Logger.error("AvatarLoader", e);
			target.delete();
			return false;
		}
	}
}
