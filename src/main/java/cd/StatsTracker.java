package cd;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.renrarel.BaseApplication;

/**
 * Page statistics of the older screens: each start and end of a page, and each named event, is recorded, like the
 * program's screen events, in BaseApplication.logList.
 */
public final class StatsTracker {

	private StatsTracker() {
	}

	public static void pageStart(Activity activity) {
		record("pageStart", activity);
	}

	public static void pageEnd(Activity activity) {
		record("pageEnd", activity);
	}

	/** A named event of a screen (a tapped offer, a screen shown). */
	public static void event(Context context, String id) {
		Map<String, String> event = new HashMap<>();
		event.put("event", id);
		BaseApplication.logList.add(event);
	}

	private static void record(String name, Activity activity) {
		Map<String, String> event = new HashMap<>();
		event.put(name, activity.getClass().getSimpleName());
		BaseApplication.logList.add(event);
	}
}
