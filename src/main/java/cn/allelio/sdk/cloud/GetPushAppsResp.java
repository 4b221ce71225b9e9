package cn.allelio.sdk.cloud;

import cn.allelio.sdk.db.AppInfos.InfoItem;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push list: "items" with the keys of the app lists, plus "version" and "bannerUrl".
 */
public class GetPushAppsResp extends BaseResponse {

	private static final String TAG = "GetPushAppsResp";

	/**
	 * Returns null unless the status is 200 and "items" is present; items read before a
	 * JSONException are kept.
	 */
	public ArrayList getPushAppList() {
		JSONObject data = getDataProto();
		if (getResultProto() != BaseResponse.RESULT_OK || data == null || !data.has("items")) {
			return null;
		}
		ArrayList list = new ArrayList();
		try {
			JSONArray items = data.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				InfoItem item = new InfoItem();
				item.appid = o.optInt(GetAppsResp.KEY_AIID);
				item.pkgName = o.optString(GetAppsResp.KEY_PACKAGE, null);
				item.name = o.optString(GetAppsResp.KEY_NAME, null);
				item.desc = o.optString(GetAppsResp.KEY_DESC, null);
				item.downurl = o.optString(GetAppsResp.KEY_DOWNURL, null);
				item.logo = o.optString(GetAppsResp.KEY_LOGO, null);
				item.banner = o.optString(GetBannersResp.KEY_BANNERURL, null);
				item.type = o.optInt(GetAppsResp.KEY_TYPE);
				item.version = o.optInt(GetAppDetailResp.KEY_VERSION);
				if (item.type == InfoItem.TYPE_APK) {
					item.localPath = item.version + "_" + item.pkgName + ".apk";
				}
				list.add(item);
			}
		} catch (JSONException e) {
			MyLog.v(TAG, e.toString());
		}
		return list;
	}
}
