package cn.allelio.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.allelio.sdk.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures that AsyncDownloader has cached: the cache path plus the URL's last segment.
 */
public class PicUtil {

	private static String localPath(String url) {
		if (TextUtils.isEmpty(url) || Settings.getInstance() == null) return null;
		String path = Settings.getInstance().getCachePath() + url.substring(url.lastIndexOf('/') + 1);
		return new File(path).exists() ? path : null;
	}

	/** The cached picture, or null when it is not cached yet. */
	public static Bitmap getLocalBmpByUrl(String url) {
		String path = localPath(url);
		if (path == null) return null;
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** The cached picture scaled to width by height, or null when it is not cached yet. */
	public static Bitmap getScaledLocalBmpByUrl(String url, int width, int height) {
		Bitmap bmp = getLocalBmpByUrl(url);
		if (bmp == null || width <= 0 || height <= 0) return bmp;
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
}
