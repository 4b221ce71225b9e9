/*
 * Turns the JSON body of a detail reply into one AppDetailInfo. getAppInfo reads the body only
 * when the HTTP status was 200 and the body holds an items object. It copies each known key that
 * is present and builds a local apk file name for type 1 entries. Picture URLs come from an array
 * of objects under pics.
 */
package cn.allelio.sdk.cloud;

import cn.allelio.sdk.db.AppDetailInfo;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppDetailResp extends BaseResponse {
	
	private static final String TAG = "GetAppDetailResp";
	
	public static final String KEY_AIID = "aiId";
	
	public static final String KEY_TYPE = "type";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_DESC = "desc";
	public static final String KEY_BYTES = "bytes";
	public static final String KEY_VERSION = "version";
	public static final String KEY_NAME = "name";
	
	public static final String KEY_PICTURES = "pics";
	
	public static final String KEY_DOWNURL = "url";
	
	public static final String KEY_ICON = "iconUrl";
	
	private static final String KEY_ITEMS = "items";

	private JSONObject jsonData;
	
	@Override
	public String toString() {
		return TAG;
	}
	
	@Override
	public JSONObject getDataProto() {
		// Caches the first non-null body from BaseResponse; once it is cached, a later
		// setHttpResponse does not change what this returns.
		if (jsonData == null) {
			jsonData = super.getDataProto();
		}
		return jsonData;
	}
	
	public AppDetailInfo getAppInfo(){
		AppDetailInfo info = null;
		if (getResultProto() == BaseResponse.RESULT_OK) {
			JSONObject data = getDataProto();
			MyLog.v(TAG, "GetAppDetailResp data:"+data);
			if (data != null && data.has(KEY_ITEMS)) {
				AppDetailInfo appDetail = new AppDetailInfo();
				try {
					JSONObject items = data.getJSONObject(KEY_ITEMS);
					MyLog.v(TAG, "GetAppDetailResp items:"+items.toString());
					// An items object with no keys returns null, just as a missing items key or a
					// non-200 status does.
					if (items == null || items.length() == 0) {
						return info;
					}
					if(items.has(KEY_DESC)) {
						String desc = items.getString(KEY_DESC);
						appDetail.desc = desc;
					}
					
					if(items.has(KEY_NAME)) {
						String name = items.getString(KEY_NAME);
						appDetail.name = name;
					}
					
					if(items.has(KEY_AIID)) {
						int aiId = items.getInt(KEY_AIID);
						appDetail.aiId = aiId;
					}
					
					if(items.has(KEY_VERSION)) {
						String version = items.getString(KEY_VERSION);
						appDetail.version = version;
					}
					
					// 大小字段未被使用
					items.has(KEY_BYTES);
					
					if(items.has(KEY_ICON)) {
						String iconUrl = items.getString(KEY_ICON);
						appDetail.iconUrl = iconUrl;
					}
					
					if(items.has(KEY_TYPE)) {
						int type = items.getInt(KEY_TYPE);
						appDetail.type = type;
					}
					
					if(items.has(KEY_PACKAGE)) {
						String packageName = items.getString(KEY_PACKAGE);
						appDetail.pkgName = packageName;
					}
					
					if(items.has(KEY_DOWNURL)) {
						String downUrl = items.getString(KEY_DOWNURL);
						appDetail.url = downUrl;
					}

					// Example: version "2.1" and package "com.a.b" give "2.1_com.a.b.apk".
					if (appDetail.type == 1) {
						appDetail.localPath = new StringBuilder().append(appDetail.version).append("_").append(appDetail.pkgName).append(".apk").toString();
					}
					
					if(items.has(KEY_PICTURES)) {
						ArrayList<String> pisUrls = new ArrayList<String>();
						
						JSONArray array = items.getJSONArray(KEY_PICTURES);
						// Each pics element must be an object with a url key; an empty array still
						// sets pics to an empty list.
						if (array != null && array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String filename = object.getString("url");
								pisUrls.add(filename);
							}
						}
						appDetail.pics = pisUrls;
					}
					MyLog.d(TAG, "GetAppDetailResp appDetail : " + appDetail.toString());
				} catch (JSONException e) {
					MyLog.v(TAG, e.toString());
				}
				info = appDetail;
			}
		}
		return info;
	}
	
	
}
