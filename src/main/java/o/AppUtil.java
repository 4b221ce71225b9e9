package o;

import android.content.Context;

import app.core.SpUtils;

/** The signed-in user as the program keeps it. */
public final class AppUtil {

	private AppUtil() {
	}

	/** Stores the user the app is signed in as (SpUtils "userId", which the program and AppConfig read). */
	public static void saveUid(Context context, String uid) {
		SpUtils.put("userId", uid);
	}
}
