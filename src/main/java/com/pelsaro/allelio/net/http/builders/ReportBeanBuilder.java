/*
 * Builds a ReportBean from a JSON object, reading status when present and not null; otherwise
 * status stays 0.
 */
package com.pelsaro.allelio.net.http.builders;

import com.pelsaro.allelio.net.http.bean.ReportBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBeanBuilder extends JsonBuilder {

	@Override
	public ReportBean build(JSONObject json) throws JSONException {
		ReportBean reportBean = new ReportBean();
		
		if (!json.isNull("status")) 
			reportBean.status = json.getInt("status");

		return reportBean;
	}
}
