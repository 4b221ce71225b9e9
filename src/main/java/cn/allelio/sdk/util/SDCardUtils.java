package cn.allelio.sdk.util;

import android.os.Environment;

public class SDCardUtils {

	/** True when external storage is mounted for writing. */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
