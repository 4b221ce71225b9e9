package cn.renrarel.util;

import java.util.concurrent.Executor;

import cn.renrarel.AppConfig2;

/**
 * The follow list's picture fetcher: util.AvatarLoader into the image folder, where
 * util.BitmapUtil.loadBitmap(url, w, h) finds the pictures; the fetch runs on the executor.
 */
public class ImageLoader extends util.AvatarLoader {

	private final Executor executor;

	public ImageLoader(Executor executor, ImageCallback callback) {
		super(AppConfig2.getInstance().getImageDir(), callback);
		this.executor = executor;
	}

	/** Fetches url and tells the callback with uid. */
	public void load(final String url, final int uid) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LoadRequest request = new LoadRequest();
				request.url = url;
				request.uid = uid;
				request.tag = uid;
				load(request);
			}
		});
	}
}
