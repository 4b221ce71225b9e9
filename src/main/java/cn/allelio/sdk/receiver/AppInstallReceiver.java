/*
 * Reacts to a package being added or replaced by reporting that package, marking its tracked
 * record with status 6 and posting an "installed successfully" notification drawn from a custom
 * layout. onReceive does the reporting and calls notify only when AppUtil.reportAppData returns a
 * tracked item. notify fills the layout with the item's logo, name and download time. It then
 * makes a tap on the notification start InstallService with the item's app id.
 */
package cn.allelio.sdk.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.service.InstallService;
import cn.allelio.sdk.util.AppUtil;
import cn.allelio.sdk.util.MyLog;
import cn.allelio.sdk.util.PicUtil;
import cn.allelio.sdk.util.Util;

import java.util.UUID;

/**
 * 接受应用安装的广播，弹出打开推荐应用的Notification
 * 
 */
public final class AppInstallReceiver extends BroadcastReceiver {

	private final String TAG = "AppInstallReceiver";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			// The package name is the scheme-specific part of the data URI, so
			// "package:com.example" yields "com.example".
			String packageName = intent.getData().getSchemeSpecificPart();
			MyLog.v(TAG, "AppInstallReceiver ACTION_PACKAGE_ADDED pkg"
					+ packageName);
			AppManagerInfos.Item item = AppUtil.reportAppData(context, packageName, 5);
			MyLog.onEvent(context, "_app_installed_success");
			// A null item means reportAppData found nothing for this package, so no status update
			// or notification follows, though the install event above is still logged.
			if (item == null) {
				return;
			}
			// update database item status
			AppManagerInfos.updateItemStatus(context, item.appid, 6);
			notify(context, item);
		}

	}

	/**
	 * The notification id is the item's appid, so a later notification for the same app replaces
	 * the earlier one.
	 */
	private void notify(Context context, AppManagerInfos.Item app) {
		MyLog.v(TAG, "AppInstallReceiver setupNotification");
		// 得到 NotificationManager 对象实例
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 取消 Notification
		notificationManager.cancel(app.appid);
		String appName = app.name;
		long dlTime = app.downTime;
		// A missing or zero download time falls back to now and is written back onto the item, so
		// the notification shows the current time.
		if (dlTime <= 0) {
			dlTime = System.currentTimeMillis();
			app.downTime = dlTime;
		}
		String personTime;
		// A download from today shows only its hour and minute, and an older one shows its full
		// date.
		if (Util.isToday(dlTime)) {
			personTime = Util.getTimeHHMM(dlTime);
		} else {
			personTime = Util.getTimeYYYYMMDD(dlTime);
		}

		// 获取视图布局
		int layoutId = context.getResources().getIdentifier(
				"fzcmlib_notification_item_open", "layout",
				context.getPackageName());
		RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
				layoutId);
		// The tap intent targets InstallService with the action "cn.allelio.sdk.open" and the
		// appid extra set below.
		Intent intent = new Intent(context, InstallService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		int iconId = context.getResources().getIdentifier("app_push",
				"drawable", context.getPackageName());
		Notification myNotification = new Notification(iconId,
				appName + " 安装成功", System.currentTimeMillis());

		// set autocancel
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		intent.putExtra("appid", app.appid);
		intent.setAction("cn.allelio.sdk.open");
		myNotification.contentView = mRemoteViews;
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(app.logo)) {
			bitmap = PicUtil.getLocalBmpByUrl(app.logo);
		}
		int id = context.getResources().getIdentifier("n_icon", "id",
				context.getPackageName());
		int logoId = context.getResources().getIdentifier("ic_launcher", "drawable",
				context.getPackageName());
		// The layout's icon uses the launcher drawable when the item has no logo URL or no local
		// bitmap is found for it.
		if (bitmap != null) {
			mRemoteViews.setImageViewBitmap(id, bitmap);
		} else {
			mRemoteViews.setImageViewResource(id, logoId);
		}
		id = context.getResources().getIdentifier("n_name", "id",
				context.getPackageName());
		mRemoteViews.setTextViewText(id, appName);
		id = context.getResources().getIdentifier("n_downtime", "id",
				context.getPackageName());
		mRemoteViews.setTextViewText(id, personTime);
		// FLAG_UPDATE_CURRENT would otherwise rewrite the extras of any matching PendingIntent,
		// because intent matching ignores extras. A random request code keeps each app's
		// PendingIntent separate, so its own appid survives.
		UUID reqCode = UUID.randomUUID();
		myNotification.contentIntent = PendingIntent.getService(
				context, reqCode.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 通过 NotificationManager 来显示 notification
		notificationManager.notify(app.appid, myNotification);

	}
}
