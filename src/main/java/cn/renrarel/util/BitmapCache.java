package cn.renrarel.util;

import android.graphics.Bitmap;

import o.BitmapUtil;

/** The fetched pictures (PushSender), read back from the image cache. */
public final class BitmapCache {

	private BitmapCache() {
	}

	/** The cached picture of url scaled to w x h, or null when it was not fetched. */
	public static Bitmap loadScaledBitmap(String url, int w, int h) {
		Bitmap bitmap = BitmapUtil.getCached(url);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** The picture file decoded whole, or null. */
	public static Bitmap decodeFile(String path) {
		return util.BitmapUtil.decodeScaled(path, 0, 0);
	}

	/** The cached picture of url, or null when it was not fetched. */
	public static Bitmap getBitmap(String url) {
		return BitmapUtil.getCached(url);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		return BitmapUtil.toRoundCorner(bitmap, pixels);
	}
}
