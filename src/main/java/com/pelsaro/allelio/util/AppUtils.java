/*
 * Static helpers for other apps' packages: checking that one is installed, launching it, handing
 * an apk to the system installer, and finding which package is in the foreground. The foreground
 * package comes either from the running-task list or from the usage events of the last 60 seconds.
 * Each method works from the caller's Context and keeps no state.
 */
package com.pelsaro.allelio.util;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class AppUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null) return false;
		try {
			// Flags 0 asks for no extra package details; only whether the lookup throws
			// NameNotFoundException matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package with no launcher activity gives a null intent, and then nothing is started.
		if (intent != null) {
			// NEW_TASK is needed when the Context is not an activity, since a plain Context cannot
			// start an activity otherwise.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Hands the downloaded apk to the system installer. */
	public static void installApp(Context context, Uri apkUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// The read grant lets the installer open a content Uri that it has no permission of its
		// own to read.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/** The package of the top task (before Lollipop). */
	public static String getCurrentActiveAppPkName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is asked for; its top activity's package is the answer,
		// and an empty list gives null.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
	}

	/** The package last moved to the foreground in the past minute, from the usage stats. */
	public static String getCurrentActiveAppPkNameL(Context context) {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		if (usm == null) return null;
		long now = System.currentTimeMillis();
		UsageEvents events = usm.queryEvents(now - 60000, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String pkg = null;
		// The loop overwrites pkg at each MOVE_TO_FOREGROUND, so the last one read wins; if the
		// 60000 ms window holds no such event, the result is null.
		while (events != null && events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) pkg = event.getPackageName();
		}
		return pkg;
	}
}
