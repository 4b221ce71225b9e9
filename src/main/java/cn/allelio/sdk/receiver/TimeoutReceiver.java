/*
 * Handles each alarm broadcast and decides whether the app push service should start now.
 * shouldCheckAppNow keeps three values in Settings: a daily push count, the last push time and a
 * scheduled push time of day. It re-arms the alarm and returns true when today's scheduled time
 * has passed and fewer than three pushes were counted today, and onReceive then starts AppPushSvc.
 * Every check also sets an alarm one minute ahead, so checks keep repeating.
 */
package cn.allelio.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.allelio.sdk.Settings;
import cn.allelio.sdk.service.AppPushSvc;
import cn.allelio.sdk.util.AlarmUtil;
import cn.allelio.sdk.util.AppPushScheduleMeta;
import cn.allelio.sdk.util.MyLog;
import cn.allelio.sdk.util.Util;

/**
 * 定时的广播接受类，如果检测到条件适合， 启动APP推送服务
 * 
 */
public final class TimeoutReceiver extends BroadcastReceiver {

	private final static String TAG = "TimeoutReceiver";

	private static final int PAUSE_POINT = 2;
	private static final int RESUME_POINT = 7;
	private static final int TIME_SLICE_5 = 5 * 60 * 1000;
	private static final int HALF_MINUTE = 29 * 1000;
	private static final int ONE_MINUTE = 60 * 1000;
	private static final int ONE_SECOND = 1000;
	private static final int ONE_HOUR = 60 * ONE_MINUTE;
	private static final int ONE_DAY = 24 * ONE_HOUR;
	/**
	 * Set at the start of every onReceive, before shouldCheckAppNow uses it to create Settings and
	 * to set alarms.
	 */
	private static Context mContext = null;

	private boolean shouldCheckAppNow() {
		boolean appTimeout = false;
		Settings setInstance = Settings.getInstance();
		if (setInstance == null) {
			Settings.createInstance(mContext);
			setInstance = Settings.getInstance();
		}
		long lastAppTime = setInstance.getPushAppLastTime();
		long appIndex = setInstance.getPushAppCount();
		// The count resets when the last push was not today. For example, a count of 3 from
		// yesterday becomes 0, and pushes are allowed again.
		if (!Util.isToday(lastAppTime)) {
			if (appIndex != 0) {
				setInstance.setPushAppCount(0);
			}
			appIndex = 0;
		}
		long pushScheduleTime = setInstance.getPushScheduleTime();
		// The first check draws a schedule time from AppPushScheduleMeta and stores it, and later
		// checks reuse it.
		if (pushScheduleTime <= 0) {
			pushScheduleTime = new AppPushScheduleMeta()
					.getScheduleForPushAppTimeMillis();
			setInstance.setPushScheduleTime(pushScheduleTime);
		}
		MyLog.d(TAG, "TimeOutReceiver 第：" + appIndex + " 次 pushScheduleTime="
				+ Util.getTimeString(pushScheduleTime));
		MyLog.d(TAG, "TimeOutReceiver PushAppLastTime="
				+ Util.getTimeString(lastAppTime));
		if (!(Util.isToday(lastAppTime) && appIndex >= 3)) {
			// 从今天00:00:00 到 发app所安排的时间点
			long pushAppTimeToday = AppPushScheduleMeta
					.changeTimeWithTodayYYYYMMDD(pushScheduleTime);

			MyLog.d(TAG, "TimeOutReceiver PushTime Today="
					+ Util.getTimeString(pushAppTimeToday));

			// 现在时间已到了安排好的时间点
			if (pushAppTimeToday < System.currentTimeMillis()) {
				// At a count of PAUSE_POINT (2) a fresh schedule time is drawn. Any other count
				// moves the stored time 5 hours later and sets the alarm 5 hours from now. For
				// example, with a schedule of 10:00, a check at 10:01 with a count of 1 stores
				// 15:00 and sets the alarm for 15:01.
				if (appIndex == PAUSE_POINT) {// reset the schedule
					pushScheduleTime = new AppPushScheduleMeta()
							.getScheduleForPushAppTimeMillis();
					MyLog.d(TAG, "TimeOutReceiver  next pushScheduleTime="
							+ Util.getTimeString(pushScheduleTime));
					setInstance.setPushScheduleTime(pushScheduleTime);
					AlarmUtil.setADAlarm(mContext, pushScheduleTime);
					appTimeout = true;
				} else {
					pushScheduleTime += 5 * ONE_HOUR;
					setInstance.setPushScheduleTime(pushScheduleTime);
					AlarmUtil.setADAlarm(mContext, System.currentTimeMillis()
							+ 5 * ONE_HOUR);
					appTimeout = true;
				}
			} else {
				// 当前已有安排的时间点，保持PushScheduleTime不变，重新安排定时器时间pushAppTimeToday
				AlarmUtil.setADAlarm(mContext, pushAppTimeToday);
				appTimeout = false;
			}
		} else {
			appTimeout = false;
		}
		// This runs on every path, so another check is requested about a minute later whichever
		// branch was taken.
		AlarmUtil.setADAlarm(mContext, System.currentTimeMillis() + ONE_MINUTE);// repeat
																				// again
																				// after
																				// one
																				// minute
		return appTimeout;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		mContext = context;
		String actionName = intent.getAction();
		boolean checkApp = "lemon.c.action.AD_ALARM_TIMEOUT"
				.equals(actionName);
		"lemon.c.action.EXIT_TIMEOUT".equals(actionName);
		// Only the alarm timeout action leads to a check, and other actions do nothing.
		if (checkApp) {
			MyLog.d(TAG, "start to check app");
			if (shouldCheckAppNow()) {
				mContext.startService(new Intent(mContext, AppPushSvc.class));
			}
		}

	}

}
