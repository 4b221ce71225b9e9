/*
 * Maps one app JSON object onto a new AppBean, copying each known key only when it is present and
 * not JSON null, so absent keys leave the field at its default. The pics array is converted
 * element by element through the inner PicBuilder. Type mismatches, such as a non-numeric id, make
 * the getters throw JSONException.
 */
package com.pelsaro.allelio.net.http.builders;

import com.pelsaro.allelio.net.http.bean.AppBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBeanBuilder extends JsonBuilder {

	@Override
	public AppBean build(JSONObject json) throws JSONException {
		AppBean appBean = new AppBean();

		if (!json.isNull("id")) {
            appBean.id = json.getInt("id");
        }
		if (!json.isNull("name")) {
            appBean.name = json.getString("name");
        }
		// The JSON key is package, stored in packageName.
		if (!json.isNull("package")) {
            appBean.packageName = json.getString("package");
        }
		if (!json.isNull("shortDesc")) {
            appBean.shortDesc = json.getString("shortDesc");
        }
		if (!json.isNull("iconUrl")) {
            appBean.iconUrl = json.getString("iconUrl");
        }
		if (!json.isNull("url")) {
            appBean.url = json.getString("url");
        }

		if (!json.isNull("type")) {
            appBean.type = json.getInt("type");
        }
		if (!json.isNull("bytes")) {
            // bytes is read as a long so sizes above the int range, such as 3000000000, still fit.
            appBean.bytes = json.getLong("bytes");
        }
		if (!json.isNull("downs")) {
            appBean.downs = json.getInt("downs");
        }
		if (!json.isNull("md5")) {
            appBean.md5 = json.getString("md5");
        }
		if (!json.isNull("vsionCode")) {
            appBean.vsionCode = json.getInt("vsionCode");
        }
		if (!json.isNull("score")) {
            appBean.score = json.getInt("score");
        }
		if (!json.isNull("scoreState")) {
            appBean.scoreState = json.getInt("scoreState");
        }
		if (!json.isNull("desc")) {
            appBean.desc = json.getString("desc");
        }
		if (!json.isNull("version")) {
            appBean.version = json.getString("version");
        }

		// A pics value that is not an array, or an element that is not an object, throws
		// JSONException; an empty array gives an empty list.
		if (!json.isNull("pics")) {
			JSONArray jArray = json.getJSONArray("pics");
			ArrayList pics = new ArrayList();
			PicBuilder builder = new PicBuilder();
			int length = jArray.length();
			for (int i = 0; i < length; i++) {
				pics.add(builder.build(jArray.getJSONObject(i)));
			}
			appBean.pics = pics;
		}

		return appBean;
	}

	/**
	 * Inner class; only url is copied, and it defaults to null.
	 */
	class PicBuilder extends JsonBuilder {

		@Override
		public AppBean.Pic build(JSONObject json) throws JSONException {
			AppBean.Pic pic = new AppBean.Pic();
			if (!json.isNull("url")) {
                pic.url = json.getString("url");
            }
			return pic;
		}
	}
}
