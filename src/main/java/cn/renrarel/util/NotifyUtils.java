package cn.renrarel.util;

import android.content.Context;
import android.text.TextUtils;

import cn.allelio.sdk.db.AppInfos;
import cn.allelio.sdk.util.NotifycationUtil;

/** The older version's pushed web page notification: the bundled SDK's, with the picture PushSender fetched. */
public final class NotifyUtils {

	private NotifyUtils() {
	}

	public static void showPushPage(Context context, String title, AppInfos.InfoItem page) {
		String pic = TextUtils.isEmpty(page.banner) ? page.logo : page.banner;
		NotifycationUtil.pushPage(context, title, page, BitmapCache.getBitmap(pic));
	}
}
