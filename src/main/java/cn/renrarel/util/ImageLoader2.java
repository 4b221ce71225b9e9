package cn.renrarel.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.renrarel.AppConfig2;
import util.AvatarLoader;

/**
 * Fetches a list row's picture from its address into the image folder (util.BitmapUtil.loadBitmap
 * reads it there) and tells the listener with the row's tag; each address is fetched once.
 */
public class ImageLoader2 {

	private final AvatarLoader loader;
	private final Set<String> asked = new HashSet<String>();

	public ImageLoader2(Context context, final LoadListener listener) {
		loader = new AvatarLoader(AppConfig2.getInstance().getImageDir(), new AvatarLoader.LoadCallback() {
			@Override
			public void onLoaded(int tag, boolean loaded) {
				if (loaded && listener != null)
					listener.onLoaded(tag);
			}
		});
	}

	public void load(String url, int tag) {
		String name = url == null ? null : android.net.Uri.parse(url).getLastPathSegment();
		if (name == null || !asked.add(name))
			return;
		AvatarLoader.LoadRequest rq = new AvatarLoader.LoadRequest();
		rq.fileName = name;
		rq.tag = tag;
		loader.load(rq);
	}
}
