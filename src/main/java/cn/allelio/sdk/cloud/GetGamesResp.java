/*
 * Parses a game list reply into InfoItem objects. getGamesList works only on an HTTP 200 reply
 * whose body has an items array. For each element it copies the known keys that are present,
 * taking shortDesc as the description and vsionCode as the version, and gives type 1 entries a
 * local apk file name.
 */
package cn.allelio.sdk.cloud;

import cn.allelio.sdk.db.AppInfos.InfoItem;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGamesResp extends BaseResponse {
	
	private static final String TAG = "GetGamesResp";
	
	public static final String KEY_AIID = "aiId";
	
	public static final String KEY_TYPE = "type";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_DESC = "shortDesc";
	public static final String KEY_BYTES = "bytes";
	public static final String KEY_DOWNS = "downs";
	public static final String KEY_NAME = "name";
	
	
	public static final String KEY_DOWNURL = "url";
	
	public static final String KEY_LOGO = "iconUrl";
	
	private static final String KEY_ITEMS = "items";
	
	public static final String KEY_MD5 = "md5";
	public static final String KEY_VSIONCODE = "vsionCode";

	public static final String KEY_SCORE = "score";
	public static final String KEY_SCORESTATE = "scoreState";

	private JSONObject jsonData;
	
	@Override
	public String toString() {
		return TAG;
	}
	
	@Override
	public JSONObject getDataProto() {
		// Caches the first non-null body from BaseResponse, so once it is set a later
		// setHttpResponse does not change the result.
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
	
	public List getGamesList() {
		// Returns null for a non-200 status or a body without items, but an empty list for an
		// empty items array.
		List gamesList = null;
		if (getResultProto() == BaseResponse.RESULT_OK) {
			JSONObject data = getDataProto();
			MyLog.v(TAG, "GetGamesResp data:"+data);
			if (data != null && data.has(KEY_ITEMS)) {
				gamesList = new ArrayList<InfoItem>();
				try {
					JSONArray items = data.getJSONArray(KEY_ITEMS);
					MyLog.v(TAG, "GetGamesResp items:"+items.toString());
					if (items != null && items.length() != 0) {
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
								// getInt throws a JSONException for a value that cannot be read as
								// a number, and that ends the whole loop.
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
							if(object.has(KEY_VSIONCODE)) {
								gameInfo.version = object.getInt(KEY_VSIONCODE);
							}
							
							if (gameInfo.type == 1) {
								// Example: version 7 and package com.a.b give 7_com.a.b.apk.
								gameInfo.localPath = new StringBuilder().append(gameInfo.version).append("_").append(gameInfo.pkgName).append(".apk").toString();
							}
							gamesList.add(gameInfo);
						}
					}
				} catch (JSONException e) {
					// A bad element or value stops the loop; the items parsed before it stay in
					// the list that is returned.
					MyLog.v(TAG, e.toString());
				}
			}
		}
		return gamesList;
	}
	
	
}
