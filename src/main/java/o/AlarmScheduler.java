/*
 * Sets and cancels one wake-up alarm. Both calls build an equal PendingIntent, same action, target
 * and request code 0, so cancel removes exactly what schedule set.
 */
package o;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.renrarel.TimeoutReceiver;

/** The one sync alarm: at the due time TimeoutReceiver gets its ALARM_TIMEOUT broadcast. */
public final class AlarmScheduler {

	private AlarmScheduler() {
	}

	private static PendingIntent alarm(Context context) {
		Intent intent = new Intent(context, TimeoutReceiver.class).setAction("xianlianai.action.ALARM_TIMEOUT");
		// FLAG_UPDATE_CURRENT reuses the existing PendingIntent instead of creating a second one.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void cancel(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarm(context));
	}

	public static void schedule(Context context, long due) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// due is wall-clock time in milliseconds since 1970. An equal PendingIntent replaces any
		// earlier alarm, so only one stays pending.
		am.set(AlarmManager.RTC_WAKEUP, due, alarm(context));
	}
}
