package cn.renrarel.db;

import android.content.Context;

import cn.renrarel.net.schedulers.BadgeScheduler;

/** Tells the API host the received gifts were seen: the program's gift badge is cleared. */
public final class GiftReporter {

	private GiftReporter() {
	}

	public static void report(Context context, int myId) {
		BadgeScheduler.clearBadge("gift");
	}
}
