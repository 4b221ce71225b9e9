/*
 * Drives the app-download lifecycle around the AppManagerInfos store. It writes or updates a
 * managed record for an appid, then sends start or pause actions to DownService. It installs a
 * downloaded APK found under Const.DOWNLOAD_PATH, either directly or through InstallService. It
 * also queues AppReportInfos entries and then starts AppReportInfosService. Records are keyed by
 * appid, and source holds one of the SOURCE_ constants or a caller-given value.
 */
package cn.allelio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.allelio.sdk.Const;
import cn.allelio.sdk.db.AppInfos;
import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.db.AppPushInfos;
import cn.allelio.sdk.db.AppRecInfos;
import cn.allelio.sdk.db.AppReportInfos;
import cn.allelio.sdk.db.BannerRecInfos;
import cn.allelio.sdk.service.AppReportInfosService;
import cn.allelio.sdk.service.DownService;
import cn.allelio.sdk.service.InstallService;

import java.io.File;

public class AppUtil
{
	private static final String TAG = "AppUtil";
	/**
	 * Origin codes stored in a record's source field; the report methods send source as the
	 * position.
	 */
	public static final int SOURCE_APP_REC = 1;
	public static final int SOURCE_APP_APP = 2;
	public static final int SOURCE_APP_GAME = 3;
	public static final int SOURCE_APP_PUSH = 5;

	public static void installApp(Context context, int appid)
	{
		Intent installIntent = new Intent("android.intent.action.VIEW");
		// 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required when context is not an Activity.
		installIntent.addFlags(268435456);

		// The record's localPath is relative to Const.DOWNLOAD_PATH. If the file is missing the
		// method only logs and returns, so no installer opens.
		AppManagerInfos.Item item = AppManagerInfos.getAppInfoByAppid(context, appid);
		String fullPathFile = Const.DOWNLOAD_PATH + item.localPath;
		File f = new File(fullPathFile);

		if (!f.exists())
		{
			MyLog.v("AppUtil", "cancel, not exists apk file:" + fullPathFile);
			return;
		}

		MyLog.d("AppUtil", "start to install apk: " + fullPathFile);

		// From Android 7 on, a file URI may not leave the app: the installer gets a content URI.
		Uri apkUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f) : Uri.fromFile(f);
		// Lets the package installer read the content URI built above.
		installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	public static boolean luncherInstallService(Context context, int appid, boolean restartDownloadIfMissing)
	{
		boolean ret = false;
		AppManagerInfos.Item item = AppManagerInfos.getAppInfoByAppid(context, appid);
		String fullPathFile = Const.DOWNLOAD_PATH + item.localPath;
		File f = new File(fullPathFile);
		// Returns true only when the APK exists and InstallService was started with the appid. A
		// missing file returns false and, when restartDownloadIfMissing is set, restarts the
		// download.
		if (!f.exists())
		{
			MyLog.v("AppUtil", "luncherInstallService cancel, not exists apk file:" + fullPathFile);
			if (restartDownloadIfMissing)
			{
				starNewDownload(context, appid);
			}
		}
		else
		{
			Intent installIntent = new Intent(context, InstallService.class);
			installIntent.putExtra("appid", appid);
			installIntent.setAction("cn.allelio.sdk.install");
			context.startService(installIntent);
			ret = true;
		}
		return ret;
	}

	public static void reportAppClickData(Context context, String pkgName, int operateType)
	{
		MyLog.d("AppUtil", "reportAppData ACTION TYPE install ");

		AppReportInfos.ReportInfoItem rii = new AppReportInfos.ReportInfoItem();
		rii.position = operateType;
		rii.pkgName = pkgName;
		// Action type 1 marks a click here, and operateType is stored as the position in place of
		// a record's source.
		rii.actoinType = 1;
		AppReportInfos.addReportInfosItem(context, rii);
		context.startService(new Intent(context, AppReportInfosService.class));
	}

	public static AppManagerInfos.Item reportAppData(Context context, String pkgName, int action)
	{
		MyLog.d("AppUtil", "reportAppData ACTION TYPE install ");
		AppManagerInfos.Item item = AppManagerInfos.getInfoByPackageName(context, pkgName);

		// A missing managed record or an empty package name yields null and no report. Callers can
		// use the returned record as a found flag.
		if ((item == null) || (TextUtils.isEmpty(pkgName)))
		{
			item = null;
		}
		else
		{
			AppReportInfos.ReportInfoItem rii = new AppReportInfos.ReportInfoItem();
			rii.position = item.source;
			rii.pkgName = item.pkgName;
			rii.vercode = item.version;
			rii.actoinType = action;
			MyLog.d("AppUtil", "reportAppData ACTION TYPE install fromWhere :  " + rii.position);
			AppReportInfos.addReportInfosItem(context, rii);
			context.startService(new Intent(context, AppReportInfosService.class));
		}
		return item;
	}

	public static void reportAppData(Context context, int appid, int actoinType)
	{
		MyLog.d("AppUtil", "reportAppData ACTION TYPE DOWN ：" + actoinType);
		AppManagerInfos.Item item = AppManagerInfos.getAppInfoByAppid(context, appid);

		AppReportInfos.ReportInfoItem rii = new AppReportInfos.ReportInfoItem();
		// Position, package and version come from the managed record for appid; actoinType is
		// passed through unchanged.
		rii.position = item.source;
		rii.pkgName = item.pkgName;
		rii.vercode = item.version;
		rii.actoinType = actoinType;

		AppReportInfos.addReportInfosItem(context, rii);
		context.startService(new Intent(context, AppReportInfosService.class));
	}

	public static void starNewDownload(Context context, int appid)
	{
		// Status 3 is written to the store before DownService receives the start action for this
		// appid.
		AppManagerInfos.updateItemStatus(context, appid, 3);

		Intent autoDown = new Intent(context, DownService.class);
		autoDown.setAction("cn.allelio.sdk.start");
		autoDown.putExtra("appid", appid);
		context.startService(autoDown);
	}

	public static void starNewDownload(Context context, AppInfos.InfoItem info, int source)
	{
		// Creates the managed record from info if none exists for its appid, keeping source.
		// Otherwise only the status changes.
		updateItemStatus(context, info, 3, source);
		MyLog.d("AppUtil", "AppUtil AppRecInfos come from " + source);
		Intent autoDown = new Intent(context, DownService.class);
		autoDown.setAction("cn.allelio.sdk.start");
		autoDown.putExtra("appid", info.appid);
		context.startService(autoDown);
	}

	public static void starNewDownload(Context context, AppManagerInfos.Item item)
	{
		updateItemStatus(context, item, 3);

		Intent autoDown = new Intent(context, DownService.class);
		autoDown.setAction("cn.allelio.sdk.start");
		autoDown.putExtra("appid", item.appid);
		context.startService(autoDown);
	}

	public static void startAPP(Context ctx, String appPackageName)
	{
		if (TextUtils.isEmpty(appPackageName)) return;
		try
		{
			// getLaunchIntentForPackage returns null for an uninstalled package or one with no
			// launcher activity. Starting that throws, and the catch shows a long toast instead.
			ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage(appPackageName));
		}
		catch (Exception localException)
		{
			Toast.makeText(ctx, "打开失败，应用可能已经卸载！", 1).show();
		}
	}

	public static void stopNewDownload(Context context, int appid)
	{
		Intent autoDown = new Intent(context, DownService.class);
		// Sends the pause action only; the managed record's status is left unchanged.
		autoDown.setAction("cn.allelio.sdk.pause");
		autoDown.putExtra("appid", appid);
		context.startService(autoDown);
	}

	public static void updateItemStatus(Context context, AppInfos.InfoItem info, int status, int source)
	{
		// A new record copies info, with downTime set to now. An existing record keeps all its
		// fields, source included, and gets only the new status.
		if (!AppManagerInfos.hasData(context, info.appid))
		{
			AppManagerInfos.Item item = new AppManagerInfos.Item();
			item.appid = info.appid;
			item.status = status;
			item.downTime = System.currentTimeMillis();
			item.pkgName = info.pkgName;
			item.version = info.version;
			item.downurl = info.downurl;
			item.name = info.name;
			item.logo = info.logo;
			item.source = source;
			item.localPath = info.localPath;
			AppManagerInfos.addItem(context, item, status);
		}
		else
		{
			AppManagerInfos.updateItemStatus(context, info.appid, status);
		}
	}

	public static void updateItemStatus(Context context, AppManagerInfos.Item item, int status)
	{
		if (!AppManagerInfos.hasData(context, item.appid))
			AppManagerInfos.addItem(context, item, status);
		else
			AppManagerInfos.updateItemStatus(context, item.appid, status);
	}

	public static void updatePushAppManager(Context context, int appid, int source)
	{
		// Nothing happens for a non-positive appid or one that is already managed, so an existing
		// record's status is never reset.
		if ((appid <= 0) || (AppManagerInfos.hasData(context, appid))) return;

		AppInfos.InfoItem itemInfos = AppPushInfos.getAppInfoByid(context, appid);

		// Lookup order is AppPushInfos, then AppRecInfos, then BannerRecInfos. A hit from either
		// of the last two is copied into a fresh item whose appid is the argument.
		if (itemInfos == null)
		{
			itemInfos = AppRecInfos.getAppInfoByid(context, appid);
			if (itemInfos != null)
			{
				AppInfos.InfoItem item1 = new AppInfos.InfoItem();
				item1.appid = appid;
				item1.pkgName = itemInfos.pkgName;
				item1.version = itemInfos.version;
				item1.downurl = itemInfos.downurl;
				item1.name = itemInfos.name;
				item1.logo = itemInfos.logo;
				item1.localPath = itemInfos.localPath;
				itemInfos = item1;
			}
			else
			{
				AppInfos.InfoItem bannerItemInfo = BannerRecInfos.getBannerInfoByid(context, appid);
				if (bannerItemInfo != null)
				{
					AppInfos.InfoItem item1 = new AppInfos.InfoItem();
					item1.appid = appid;
					item1.pkgName = bannerItemInfo.pkgName;
					item1.version = bannerItemInfo.version;
					item1.downurl = bannerItemInfo.downurl;
					item1.name = bannerItemInfo.name;
					item1.logo = bannerItemInfo.logo;
					item1.localPath = bannerItemInfo.localPath;
					itemInfos = item1;
				}
			}
		}

		// If none of the three stores holds the appid, no record is added. Otherwise the record is
		// inserted with status 3 and the caller's source.
		if (itemInfos != null)
		{
			AppManagerInfos.Item item = new AppManagerInfos.Item();
			item.appid = appid;
			item.status = 3;
			item.downTime = System.currentTimeMillis();
			item.pkgName = itemInfos.pkgName;
			item.version = itemInfos.version;
			item.downurl = itemInfos.downurl;
			item.name = itemInfos.name;
			item.logo = itemInfos.logo;
			item.source = source;
			item.localPath = itemInfos.localPath;
			AppManagerInfos.addItem(context, item, 3);
		}
	}
}
