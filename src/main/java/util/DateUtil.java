package util;

import android.net.Uri;

import java.io.File;

import cn.renrarel.AppConfig2;

/** The older version's helper for dates and media files. */
public final class DateUtil {

	private DateUtil() {
	}

	/** An age kept within the lists' 16 to 49. */
	public static int clampAge(int age) {
		return Math.max(16, Math.min(49, age));
	}

	/** A height kept within the lists' 140 to 200 cm. */
	public static int clampHeight(int height) {
		return Math.max(140, Math.min(200, height));
	}

	/** The age a list entry stands for. */
	public static int convertAge(int shown) {
		return clampAge(shown);
	}

	/** The height a list entry stands for. */
	public static int convertHeight(int shown) {
		return clampHeight(shown);
	}

	/** Where a video from this address is kept on the device: the video folder, under its file name. */
	public static String getVideoPath(String url, int type) {
		File dir = new File(AppConfig2.getInstance().getStoragePath(), "video");
		dir.mkdirs();
		return new File(dir, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
	}
}
