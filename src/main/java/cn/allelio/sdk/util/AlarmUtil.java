/*
 * Schedules and cancels one-shot wall-clock wake-up alarms that fire broadcasts for fixed actions,
 * each through a PendingIntent built from an action-only Intent. setSuicideAlarm and
 * cancelSuicideAlarm use the same action and request code 0, so the cancel matches the set.
 * resetDaemonAlarms picks a delay from the local hour and passes the absolute time to
 * setDaemonAlarm.
 */
package cn.allelio.sdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

public class AlarmUtil
{
	public static void cancelAlarm(Context context)
	{
		Intent intent = new Intent("lemon.c.action.ALARM_TIMEOUT", null);
		// 0x10000000 is PendingIntent.FLAG_CANCEL_CURRENT. AlarmManager.cancel then removes any
		// alarm whose Intent matches this one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0x10000000);
		AlarmManager am = (AlarmManager)context.getSystemService("alarm");
		am.cancel(sender);
	}

	public static void cancelSuicideAlarm(Context context)
	{
		Intent intent = new Intent("lemon.c.action.EXIT_TIMEOUT", null);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0x10000000);
		AlarmManager am = (AlarmManager)context.getSystemService("alarm");
		am.cancel(sender);
	}

	public static void resetDaemonAlarms(Context cxt) {
		long now = System.currentTimeMillis();
		long delta = 0L;
		int hour = new Date().getHours();
		boolean isNightTime = (hour >= 2) && (hour <= 7);
		if (isNightTime)
		{
			// From 02:00 to 07:59 the wait runs until about 7 o'clock, plus five minutes. At hour
			// 3 this is min(max(4,0),5) = 4 hours + 300000 ms, so 4 h 5 min. At hour 7 it is only
			// the 5 minutes.
			delta = Math.min(Math.max(7 - hour, 0L), 5L) * 3600000L + 300000L;
		}
		else
		{
			delta = 300000L;
		}

		now += delta;
		setDaemonAlarm(cxt, now);
	}

	public static void setADAlarm(Context context, long triggerTime)
	{
		Intent intent = new Intent("lemon.c.action.AD_ALARM_TIMEOUT", null);
		// Addressed to this package: a manifest receiver gets no implicit broadcast (API 26+).
		intent.setPackage(context.getPackageName());

		if (Build.VERSION.SDK_INT >= 12)
		{
			// 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, which exists from API 12. setFlags
			// replaces any flags already on the Intent.
			intent.setFlags(32);
		}

		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0x10000000 | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager)context.getSystemService("alarm");
		// Type 0 is RTC_WAKEUP, so triggerTime is in wall-clock epoch milliseconds.
		am.set(0, triggerTime, sender);
	}

	public static void setDaemonAlarm(Context context, long triggerTime)
	{
		Intent intent = new Intent("lemon.c.action.DAEMON_TIMEOUT", null);
		// Request code 3 keeps this PendingIntent separate from the others, which use code 0.
		PendingIntent sender = PendingIntent.getBroadcast(context, 3, intent, 0x10000000);
		AlarmManager am = (AlarmManager)context.getSystemService("alarm");
		am.set(0, triggerTime, sender);
	}

	public static void setSuicideAlarm(Context context, long triggerTime)
	{
		Intent intent = new Intent("lemon.c.action.EXIT_TIMEOUT", null);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0x10000000);
		AlarmManager am = (AlarmManager)context.getSystemService("alarm");
		am.set(0, triggerTime, sender);
	}
}
