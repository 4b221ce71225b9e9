/*
 * Builds a PointsBean from a JSON object, copying status, score and msg when each is present and
 * not null; missing keys leave 0 or null.
 */
package com.pelsaro.allelio.net.http.builders;

import com.pelsaro.allelio.net.http.bean.PointsBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsBeanBuilder extends JsonBuilder {

	@Override
	public PointsBean build(JSONObject json) throws JSONException {
		PointsBean pointsBean = new PointsBean();
		
		if (!json.isNull("status")) 
			pointsBean.status = json.getInt("status");
		if (!json.isNull("score")) 
			pointsBean.score = json.getInt("score");
		if (!json.isNull("msg")) 
			pointsBean.msg = json.getString("msg");

		return pointsBean;
	}
}
