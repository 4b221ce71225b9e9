package o;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an avatar into the image cache (BitmapUtil.getCached reads it) on a thread of its own,
 * then tells its callback whether that worked.
 */
public class AvatarLoader {

	public interface LoadCallback {
		void onLoadFinished(int viewId, boolean ok);
	}

	public static class LoadRequest {
		public String url;
		public int userId;
		public int viewId;
		public int type;
	}

	private final File cacheDir;
	private final LoadCallback callback;

	public AvatarLoader(File cacheDir, LoadCallback callback) {
		this.cacheDir = cacheDir;
		this.callback = callback;
	}

	public void load(final LoadRequest request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onLoadFinished(request.viewId, download(request.url));
			}
		}, "AvatarLoader").start();
	}

	/** Fetches url into the image cache on the calling thread; true when it is there. */
	public boolean download(String url) {
		if (url == null || url.length() == 0) return false;
		File file = BitmapUtil.fileOf(url);
		File part = new File(cacheDir, file.getName() + ".part");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			if (c.getResponseCode() != 200) return false;
			InputStream in = c.getInputStream();
			try {
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				} finally {
					out.close();
				}
			} finally {
				try {
					in.close();
				} finally {
					c.disconnect();
				}
			}
			return part.renameTo(file);
		} catch (Exception e) {
			part.delete();
			return false;
		}
	}
}
