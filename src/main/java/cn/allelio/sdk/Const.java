/*
 * Shared constants for the SDK: logging and event flags, download concurrency limits, the server
 * base URL, broadcast action strings, time units in milliseconds and the download directory. A few
 * fields are mutable statics instead of constants.
 */
package cn.allelio.sdk;

import android.os.Environment;

public class Const {
	public static final boolean LOG = true;
	/**
	 * Both operands are literals, so DBG is true exactly when LOG is true.
	 */
	public static final boolean DBG = LOG&&true;
	public static final boolean REPORT_EVENT = false;
	// 系统默认的能同时下载的app个数
	public static final int DEFAULT_DOWNLOAD_APP_COUNT = 3;
	// 对于下载队列中的一个app，默认的下载线程个数
	public static final int DEFAULT_DOWN_A_APP_THREAD_COUNT = 1;

	// 控制暂停下载过程中的进度信号点
	public final static int RESUME_POINT = 7;
	public final static int PAUSE_POINT = 2;

	/** The server; the system property "allelio.host" points it elsewhere (a test server). */
	public static final String SVR_URL = System.getProperty("allelio.host", "http://lc.example/");
	public static final String UTF8 = "UTF-8";
	/**
	 * These non-final fields hold null until some code assigns them.
	 */
	public static  String sApiLevel;
	public static  String sVerCode;
	public static  String sVerName;
	public static  String sPkgName;
	public static  String sChannel;
	public final static String ACTION_ALLELIO_EXIT = "lemon.c.action.EXIT_TIMEOUT";
	public final static String ACTION_ALLELIO_ALARM_TIMEOUT = "lemon.c.action.ALARM_TIMEOUT";
	// 广告推送的定时器
	public final static String ACTION_ALLELIO_AD_ALARM_TIMEOUT = "lemon.c.action.AD_ALARM_TIMEOUT";
	// 守护程序定时事件
	public final static String ACTION_ALLELIO_DAEMON_TIMEOUT = "lemon.c.action.DAEMON_TIMEOUT";
	public final static int ACTION_ALLELIO_DAEMON_TIMEOUT_REQUEST_CODE = 3;
	// 时间单位
	public static final int ONE_SECOND = 1000;
	public static final int ONE_MINUTE = (ONE_SECOND * 60);
	/**
	 * 29 * 1000 gives 29000 ms.
	 */
	public static final int HALF_MINUTE = (ONE_SECOND * 29);
	public static final int ONE_HOUR = (ONE_MINUTE * 60);
	/**
	 * ONE_DAY is 86,400,000 ms, which still fits in an int.
	 */
	public static final int ONE_DAY = (ONE_HOUR * 24);
	public static final int TIME_SLICE_5 = (ONE_MINUTE * 5);
	public static final int TIME_SLICE_2 = (ONE_MINUTE * 2);
	/**
	 * 1 while LOG is true, otherwise 6000.
	 */
	public static final int COLUMNS = Const.LOG ? 1 : 6000;
	// cloud maintaining flag
	public static boolean sCloudMaintaining = false;

	/**
	 * Evaluated once at class load from the external storage root; the trailing slash lets a file
	 * name be appended directly.
	 */
	public final static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().toString() + "/xla/apk/";
}
