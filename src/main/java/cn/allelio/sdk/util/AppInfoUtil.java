/*
 * Prunes candidate push-app lists in place. getFilteredPushPackages drops entries already
 * installed at an equal or newer version. getNotRecentApps drops entries already pushed recently
 * at an equal or newer version. If everything is removed, it keeps the first entry as a fallback.
 * Both methods match on package name and compare versions numerically in the same way.
 */
package cn.allelio.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.allelio.sdk.db.AppInfos;
import cn.allelio.sdk.db.PushRecentInfos;
import cn.allelio.sdk.ds.PInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtil
{
	public static void getFilteredPushPackages(Context context, List<AppInfos.InfoItem> infoItems)
	{
		if (infoItems != null)
		{
			ArrayList<PInfo> userInstalledApps = getInstalledApps(false, context);
			MyLog.v("AppInfoUtil", "push apps====================" + userInstalledApps.toString());

			for (int i = 0; i < userInstalledApps.size(); i++) {
				// Candidates are scanned backward and the loop breaks after one removal. So each
				// installed app removes at most one matching entry, the last one in the list.
				for (int j = infoItems.size() - 1; j >= 0; j--) {
					AppInfos.InfoItem infoItem = (AppInfos.InfoItem)infoItems.get(j);
					PInfo userInstalledApp = (PInfo)userInstalledApps.get(i);

					if ((userInstalledApp.packageName.equals(infoItem.pkgName)) && (userInstalledApp.versionCode >= Integer.valueOf(infoItem.version).intValue()))
					{
						infoItems.remove(j);
						break;
					}
				}
			}
		}
	}

	private static ArrayList<PInfo> getInstalledApps(boolean getSysPackages, Context context) {
		ArrayList res = new ArrayList();

		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = (PackageInfo)packs.get(i);
			// Packages with no versionName are skipped unless getSysPackages is true.
			if ((!getSysPackages) && (p.versionName == null)) {
				continue;
			}
			PInfo newInfo = new PInfo();
			newInfo.packageName = p.packageName;
			newInfo.versionCode = p.versionCode;
			res.add(newInfo);
		}
		return res;
	}

	public static void getNotRecentApps(Context context, List<AppInfos.InfoItem> infoItems)
	{
		if (infoItems != null && !infoItems.isEmpty())
		{
			// The first entry is captured before pruning so an emptied list can be refilled with
			// it. For example, a one-item list whose app was recently pushed ends up holding that
			// same app.
			AppInfos.InfoItem defaultLauncher = (AppInfos.InfoItem)infoItems.get(0);

			ArrayList<AppInfos.InfoItem> recPushApps = PushRecentInfos.getAppInfos(context);
			MyLog.v("AppInfoUtil", "push apps====================" + recPushApps.toString());

			for (int i = 0; i < recPushApps.size(); i++) {
				for (int j = infoItems.size() - 1; j >= 0; j--) {
					AppInfos.InfoItem infoItem = (AppInfos.InfoItem)infoItems.get(j);
					AppInfos.InfoItem recApp = (AppInfos.InfoItem)recPushApps.get(i);

					if ((recApp.pkgName.equals(infoItem.pkgName)) && (recApp.version >= Integer.valueOf(infoItem.version).intValue()))
					{
						infoItems.remove(j);
						break;
					}
				}
			}

			if (infoItems.size() == 0)
			{
				infoItems.add(defaultLauncher);
			}
		}
	}
}
