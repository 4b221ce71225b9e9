/*
 * Computes push times by mapping times of day onto today's or tomorrow's date, using Util's
 * date-string formatting and parsing.
 */
package cn.allelio.sdk.util;

import java.util.Random;

public class AppPushScheduleMeta
{
	public long lastPushAppTime;
	public long pushAppTime;
	public String time_start_str = "08:00:00";
	public String time_end_str = "11:59:00";

	public static long changeTimeWithTodayYYYYMMDD(long milliSec)
	{
		String todayStr = Util.getCurrenTimeStringYYYYMMDD();
		String timeStr = Util.getTimeStringHHMMSS(milliSec);
		milliSec = Util.getMilliSecFromStr(todayStr + " " + timeStr);
		MyLog.d("AppPushScheduleMeta", "pushAppTime = " + Util.getTimeString(milliSec));
		return milliSec;
	}

	public long getScheduleForPushAppTimeMillis()
	{
		String todayStr = Util.getCurrenTimeStringYYYYMMDD();
		long milliSec_time_start_str = Util.getMilliSecFromStr(todayStr + " " + this.time_start_str);
		long milliSec_time_end_str = Util.getMilliSecFromStr(todayStr + " " + this.time_end_str);
		// The random offset lies in [0, span). With the defaults the span is 3 h 59 min, giving a
		// time from 08:02:00 up to an 11:58:00 cap, which is then moved one day ahead. nextInt
		// throws if the end time is not after the start.
		long distance = new Random().nextInt((int)(milliSec_time_end_str - milliSec_time_start_str));
		long pushAppTime1 = milliSec_time_start_str + 120000L + distance;
		pushAppTime1 = Math.min(pushAppTime1, milliSec_time_end_str - 60000L);
		pushAppTime1 += 86400000L;
		MyLog.d("AppPushScheduleMeta", "pushAppTime1 = " + Util.getTimeString(pushAppTime1));
		return pushAppTime1;
	}
}
