/*
 * Handles alarm, daemon-timeout and user-present broadcasts by starting HeartbeatSvc and
 * MsgCombineSvc when they are due, then scheduling the next alarm through AlarmScheduler. The
 * static helpers share two rules. The daily heartbeat check compares the last heartbeat time with
 * today's 00:00:01, and resetAlarms picks an interval from the hour and from whether the app is
 * active in the foreground. When Def.appId is below a fixed threshold, onReceive only stops the
 * gift notifier.
 */
package cn.renrarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Random;

import o.AlarmScheduler;
import o.DateUtil;
import o.GiftNotifier;

import p.Logger;

public final class TimeoutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug("TimeoutReceiver",
				"TimeoutReceiver onReceive... now = "
						+ System.currentTimeMillis());

		if (Def.appId < 10300000) {
			GiftNotifier.stop(context);
			return;
		} else {
			GiftNotifier.start(context);
		}

		final String action = intent.getAction();

		final boolean alarmTimeout = "xianlianai.action.ALARM_TIMEOUT".equals(action);
		final boolean userPresent = Intent.ACTION_USER_PRESENT.equals(action);
		final boolean daemonTimeout = "xianlianai.action.DAEMON_TIMEOUT"
				.equals(action);
		final boolean exitTimeout = "xianlianai.action.EXIT_TIMEOUT".equals(action);

		if (alarmTimeout || userPresent || daemonTimeout) {
			Net.check(context);
			if (Net.available) {
				if (shouldHeartbeat()) {
					Logger.info("TimeoutReceiver", "start to heartbeat ... ");
					context.startService(new Intent(context, HeartbeatSvc.class));
				}

				boolean mustSync = false;
				if (DateUtil.isAppActive(context) && DateUtil.isForeground(context))
					mustSync = true;

				// shouldSync stays true when the app is active in the foreground, or when it is
				// neither in the foreground nor in the background. Otherwise the elapsed-time
				// check decides.
				boolean shouldSync = true;
				if (mustSync == false) {
					if (DateUtil.isForeground(context))
						shouldSync = isMailCheckDue(userPresent);
					else if (DateUtil.isBackground(context))
						shouldSync = isMailCheckDue(userPresent);
				}

				if (shouldSync == true) {
					Logger.debug("TimeoutReceiver", "start to check MsgCombine ... ");
					context.startService(new Intent(context, MsgCombineSvc.class));
				}

			}

			// Alarms are reset whether or not the network was available.
			AlarmScheduler.cancel(context);
			resetAlarms(context);

		} else if (exitTimeout) {
			Logger.info("TimeoutReceiver", "since xla v340, we always keeping app active ...");
		}
	}

	public static boolean isMailCheckDue(boolean userPresent) {
		Long now = System.currentTimeMillis();
		Long lastCheckTime = AppConfig2.getInstance().getLastMsgCheckTime();
		long timeSpan = now - lastCheckTime;

		int interval = 60 * 1000;
		// Returns true only when more than five minutes have passed since the last message check.
		// A span of exactly five minutes, or a negative span, keeps interval at 60000 and gives
		// false.
		if (timeSpan >= 0 && timeSpan > 5 * 60 * 1000)
			interval = 5 * 60 * 1000;

		return interval >= 5 * 60 * 1000;
	}
	
	private static boolean shouldHeartbeat() {
		Logger.debug("TimeoutReceiver", "shouldHearbeatNow");

		// d1 is today at 00:00:01 with the current milliseconds, so a last heartbeat before it
		// means none has been recorded today.
		Date d1 = new Date();
		d1.setHours(0);
		d1.setMinutes(0);
		d1.setSeconds(1);
		if (d1.after(new Date(AppConfig2.getInstance()
				.getLastHeartbeatTime()))) {

			int prob = AppConfig2.getInstance()
					.getHeartbeatProb();
			int result = 0;

			if (prob <= 0)
				prob = 25;

			Random rand = new Random();
			// result is uniform in 1..prob, so the draw succeeds with a chance of 1 in prob. For
			// example, prob 25 gives 1..25 and returns true only for 25.
			result = rand.nextInt(prob);
			++result;

			Logger.debug("TimeoutReceiver", "shouldHearbeatNow result =" + result);
			Logger.debug("TimeoutReceiver", "shouldHearbeatNow heartbeatProb ="
					+ prob);
			if (result == prob) {
				return true;
			}
		}

		return false;
	}
	
	/** Sets the next alarm again (the chat screen does so on resume). */
	public static void schedule(Context context) {
		resetAlarms(context);
	}

	private static void resetAlarms(Context context) {
		Long now = System.currentTimeMillis();
		Long due = 0L;

		Date date = new Date();
		int hour = date.getHours();

		boolean midnightNow = false;
		if (hour >= 2 && hour <= 7)// 2AM to 7AM
			midnightNow = true;

		boolean halfMinuteNow = false;
		if (DateUtil.isAppActive(context) && DateUtil.isForeground(context))
			halfMinuteNow = true;

		if (halfMinuteNow) {
			Logger.info("TimeoutReceiver", "resetAlarms: half minute");
			final int delay = 29 * 1000;
			due = now + delay;
		} else if (midnightNow) {
			Logger.info("TimeoutReceiver", "resetAlarms: midnight timer");
			// At 3 AM hours_left is 4 and the alarm is due in 4 h 5 min; at 2 AM it is due in 5 h
			// 5 min, and at 7 AM in only 5 min.
			Long hours_left = Math.min(Math.max(7 - hour, 0L), 5L);
			due = now + hours_left * 3600 * 1000
					+ 5 * 60 * 1000;
		} else {
			Logger.info("TimeoutReceiver", "resetAlarms for 5 minutes");
			due = now + 5 * 60 * 1000;
		}

		Logger.debug("TimeoutReceiver", "resetAlarms due=" + due);
		AlarmScheduler.schedule(context, due);
	}
	
	public static void receiveMailNow(Context context) {
		Logger.info("TimeoutReceiver", "receiveMailNow ");
		
		Net.check(context);
		
		if (Net.available) {
			boolean halfMinuteNow = false;
			if (DateUtil.isAppActive(context) && DateUtil.isForeground(context))
				halfMinuteNow = true;
			
			// Messages are fetched at once only when the app is active in the foreground; the
			// alarm is reset either way.
			if (halfMinuteNow) {
				Logger.debug("TimeoutReceiver", "start mail and msg Service ...... ");
				context.startService(new Intent(context, MsgCombineSvc.class));
			}
		}

		resetAlarms(context);
	}
	
	public static void heartbeatNow(Context context) {
		Logger.info("TimeoutReceiver", "heartbeatNow");

		Date d1 = new Date();
		d1.setHours(0);
		d1.setMinutes(0);
		d1.setSeconds(1);
		if (d1.after(new Date(AppConfig2.getInstance()
				.getLastHeartbeatTime()))) {

			Net.check(context);

			if (Net.available) {
				context.startService(new Intent(context, HeartbeatSvc.class));
			} else {
				// Without a network, an alarm is scheduled one minute ahead instead.
				Long now = System.currentTimeMillis();
				Long due = now + 60 * 1000;
				AlarmScheduler.schedule(context, due);
			}
		}
	}
	
	public static void startDaemon(Context context) {

	}
	
	public static void stopDaemon(Context context) {

	}
}
