package cn.allelio.sdk.util;

import android.content.Context;
import android.util.Log;

import cn.allelio.sdk.Const;

/**
 * The SDK's log: verbose and debug lines only while Const.DBG is on, errors while Const.LOG is on.
 * onEvent logs a named step of a download or install (e.g. "_app_clicked").
 */
public class MyLog {

	public static void v(String tag, String msg) {
		if (Const.DBG) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (Const.DBG) Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (Const.DBG) Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (Const.LOG) Log.e(tag, msg);
	}

	public static void onEvent(Context context, String event) {
		if (Const.REPORT_EVENT || Const.DBG) Log.i("AlleLioEvent", context.getPackageName() + " " + event);
	}
}
