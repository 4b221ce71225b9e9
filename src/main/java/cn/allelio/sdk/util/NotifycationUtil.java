/*
 * Both push kinds build a tap PendingIntent and hand it to notify, which posts the notification
 * under the item's appid. The same appid is also the PendingIntent request code. So a new push for
 * the same appid, app or page, replaces the earlier notification, and FLAG_UPDATE_CURRENT gives
 * the kept intent the new extras.
 */
package cn.allelio.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import cn.allelio.sdk.db.AppInfos;
import cn.allelio.sdk.service.DownService;

/**
 * The push notifications: an app (a tap starts its download, source 9) or a web page (a tap opens
 * it). The picture is the cached banner or icon, or the one a caller hands in.
 */
public class NotifycationUtil {

	private static final String CHANNEL = "allelio_push";

	public static void pushApp(Context context, String title, AppInfos.InfoItem app) {
		Intent intent = new Intent(context, DownService.class);
		intent.setAction(DownService.ACTION_START);
		intent.putExtra("appid", app.appid);
		intent.putExtra("source", 9);
		notify(context, title, app, PendingIntent.getService(context, app.appid, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), picture(app));
	}

	public static void pushPage(Context context, String title, AppInfos.InfoItem app) {
		// Without a cached banner or icon, the notification has no large picture.
		pushPage(context, title, app, picture(app));
	}

	/** The web page notification with the given picture (none when null). */
	public static void pushPage(Context context, String title, AppInfos.InfoItem app, android.graphics.Bitmap bmp) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.downurl));
		// The page is started from a notification, outside any activity, so it needs its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notify(context, title, app, PendingIntent.getActivity(context, app.appid, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), bmp);
	}

	private static android.graphics.Bitmap picture(AppInfos.InfoItem app) {
		// A null or empty banner falls back to the logo; if the logo is not cached either, there
		// is no picture.
		return PicUtil.getLocalBmpByUrl(app.banner != null && app.banner.length() > 0 ? app.banner : app.logo);
	}

	private static void notify(Context context, String title, AppInfos.InfoItem app, PendingIntent tap, android.graphics.Bitmap bmp) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Channels exist from API 26 on. The channel is created on each push, named after that
			// push's title.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// getIdentifier gives 0 when the host has no app_push drawable, and the app's own icon is
		// used then.
		int icon = context.getResources().getIdentifier("app_push", "drawable", context.getPackageName());
		// The text is the name, plus a space and the desc when the desc is not null, e.g. "Foo
		// bar". A tap clears the notification.
		builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(app.name + (app.desc != null ? " " + app.desc : ""))
				.setContentIntent(tap)
				.setAutoCancel(true);
		if (bmp != null) builder.setLargeIcon(bmp);
		nm.notify(app.appid, builder.build());
	}
}
