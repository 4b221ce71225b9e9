package util;

import android.net.Uri;

import java.io.File;

import cn.renrarel.AppConfig2;

/** The older version's helper for dates and media files. */
public final class DateUtil {

	private DateUtil() {
	}

	/** Where a video from this address is kept on the device: the video folder, under its file name. */
	public static String getVideoPath(String url, int type) {
		File dir = new File(AppConfig2.getInstance().getStoragePath(), "video");
		dir.mkdirs();
		return new File(dir, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
	}
}
