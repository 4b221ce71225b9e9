package p;

import android.util.Log;

/**
 * The older version's one logger (its callers also import it as util.Logger, util.LogUtil,
 * util.TraceLog, common.Logger, log.Logger, logging.Logger and util.tool.Logger): each level
 * writes to android.util.Log under the caller's tag.
 */
public final class Logger {

	private Logger() {
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	/** An event of a screen, logged under the screen's class name. */
	public static void log(android.content.Context context, String msg) {
		info(context.getClass().getSimpleName(), msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	/** An event of the screen's statistics (analytics.Logger's form): logged under "event". */
	public static void logEvent(android.content.Context context, String event) {
		Log.i("event", context.getClass().getSimpleName() + " " + event);
	}
}
