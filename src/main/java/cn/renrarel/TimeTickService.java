/*
 * Listens for the system's once-a-minute time tick for as long as the service exists. On a tick it
 * starts MsgCombineSvc when at least five minutes have passed since the last message check, the
 * hour is outside 0 to 7, and the app is not both active and in the foreground.
 */
package cn.renrarel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Date;

import o.DateUtil;

public class TimeTickService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
						
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(timeTickReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(timeTickReceiver);
	}
	
	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				boolean mustSync = false;
				if (DateUtil.isAppActive(context) && DateUtil.isForeground(context))
					mustSync = true;
				
				if (shouldSync() && !isNightTime(context) && mustSync == false) {
					context.startService(new Intent(context, MsgCombineSvc.class));
				}
			}
		}
	};
	
	public static boolean shouldSync() {
		Long now = System.currentTimeMillis();
		Long lastCheckTime = AppConfig2.getInstance().getLastMsgCheckTime();
		long timeSpan = now - lastCheckTime;
		// A last check time in the future gives a negative span, and so false.
		return (timeSpan >= 5 * 60 * 1000);
	}
	
	private boolean isNightTime(Context context) {
		Date now = new Date();
		int hour = now.getHours();
		// Hours 0 through 7 inclusive cover 00:00 to 07:59 local time.
		return (hour >= 0 && hour <= 7);// 0AM to 7AM
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
