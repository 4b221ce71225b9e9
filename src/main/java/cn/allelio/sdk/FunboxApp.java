/*
 * Application subclass that saves its application context in a static field during onCreate, so
 * code without a Context can reach it through getMyContext.
 */
package cn.allelio.sdk;

import android.app.Application;
import android.content.Context;

import cn.allelio.sdk.util.MyLog;

public class FunboxApp extends Application {
	private static final String TAG = "FunboxApp";

	private static Context myContext;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getMyContext() {
		return myContext;
	}

	public void init() {
		// 初始化网络状态
		Net.getNetStatus(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.e(TAG, "============================================================");
		MyLog.e(TAG, "===========================onCreate=========================");
		MyLog.e(TAG, "============================================================");
		myContext = getApplicationContext();
	}

	@Override
	public void onTerminate() {
		MyLog.v(TAG, "onTerminate ......");
		super.onTerminate();
	}
}
