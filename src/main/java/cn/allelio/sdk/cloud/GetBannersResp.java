/*
 * Parses a banner reply into InfoItem objects. getBannersList reads the items array of an HTTP 200
 * body and copies each key that is present. It takes appid from the id key rather than aiId and
 * adds position and the banner image URL; the version key is shared with GetAppsResp.
 */
package cn.allelio.sdk.cloud;

import cn.allelio.sdk.db.AppInfos.InfoItem;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannersResp extends BaseResponse {
	
	private static final String TAG = "GetBannersResp";
	
	public static final String KEY_AIID = "id";
	
	public static final String KEY_TYPE = "type";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_DESC = "shortDesc";
	public static final String KEY_NAME = "name";
	
	
	public static final String KEY_DOWNURL = "url";
	
	public static final String KEY_LOGO = "iconUrl";
	public static final String KEY_BANNERURL = "bannerUrl";
	
	private static final String KEY_ITEMS = "items";
	
	public static final String KEY_POSITION = "position";

	private JSONObject jsonData;
	
	@Override
	public String toString() {
		return TAG;
	}
	
	@Override
	public JSONObject getDataProto() {
		// Caches the first non-null body from BaseResponse; after that, a later setHttpResponse
		// does not change what this returns.
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
	
	public List getBannersList() {
		// Stays null unless parsing reaches the end of the block, so a non-200 status, a missing
		// items key or an empty array all give null.
		List gamesList = null;
		if (getResultProto() == BaseResponse.RESULT_OK) {
			JSONObject data = getDataProto();
			MyLog.v(TAG, "GetBannersResp data:"+data);
			if (data != null && data.has(KEY_ITEMS)) {
				// Filled separately and assigned after the catch, so a parse failure still returns
				// what was read before it.
				List bannersList = new ArrayList<InfoItem>();
				try {
					JSONArray items = data.getJSONArray(KEY_ITEMS);
					MyLog.v(TAG, "GetBannersResp items:"+items.toString());
					// Unlike the app and game lists, an empty array returns null here rather than
					// an empty list.
					if (items == null || items.length() == 0) {
						return gamesList;
					}
					for (int i = 0; i < items.length(); i++) {
						JSONObject object = items.getJSONObject(i);
						InfoItem gameInfo = new InfoItem();
						if(object.has(KEY_DESC)) {
							String desc = object.getString(KEY_DESC);
							gameInfo.desc = desc;
						}
						if(object.has(KEY_DOWNURL)) {
							String downUrl = object.getString(KEY_DOWNURL);
							gameInfo.downurl = downUrl;
						}
						if(object.has(KEY_LOGO)) {
							String icon = object.getString(KEY_LOGO);
							gameInfo.logo = icon;
						}
						if(object.has(KEY_PACKAGE)) {
							String packageName = object.getString(KEY_PACKAGE);
							gameInfo.pkgName = packageName;
						}
						if(object.has(KEY_TYPE)) {
							int type = object.getInt(KEY_TYPE);
							gameInfo.type = type;
						}
						if(object.has(KEY_NAME)) {
							String name = object.getString(KEY_NAME);
							gameInfo.name = name;
						}
						if(object.has(KEY_AIID)) {
							int id = object.getInt(KEY_AIID);
							gameInfo.appid = id;
						}
						if(object.has(KEY_POSITION)) {
							int pos = object.getInt(KEY_POSITION);
							gameInfo.position = pos;
						}
						if(object.has(KEY_BANNERURL)) {
							String banner = object.getString(KEY_BANNERURL);
							gameInfo.banner = banner;
						}
						if(object.has(GetAppsResp.KEY_VSIONCODE)) {
							gameInfo.version = object.getInt(GetAppsResp.KEY_VSIONCODE);
						}

						if (gameInfo.type == 1) {
							// Example: version 3 and package com.a.b give 3_com.a.b.apk.
							gameInfo.localPath = new StringBuilder().append(gameInfo.version).append("_").append(gameInfo.pkgName).append(".apk").toString();
						}							
						MyLog.v(TAG, "add packageName="+gameInfo.pkgName+" downurl="+gameInfo.downurl);
						bannersList.add(gameInfo);
					}
				} catch (JSONException e) {
					// Any JSONException ends the loop; the partial list is still logged and
					// returned below.
					MyLog.v(TAG, e.toString());
				}
				
				MyLog.v(TAG, "GetBannersResp  list.size="+bannersList.size());
				gamesList = bannersList;
			}
		}
		return gamesList;
	}
	
	
	
}
