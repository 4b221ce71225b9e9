package cn.renrarel.food;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import p.Logger;

public final class AIReceiver extends BroadcastReceiver {
	private final String tag = "AIReceiver";

	/**
	 * Only logs. The broadcast triggers no other work.
	 */
	public void onReceive(Context context, Intent intent) {

		Logger.log(tag, "no a vc");
	}

}
