/*
 * Parses response text into beans: each method builds a JSONObject from the string and hands it to
 * the matching builder. List responses are unwrapped from an items array, while detail, points and
 * report responses are built from the top-level object itself. Malformed text makes the JSONObject
 * constructor throw JSONException, which each method passes on to the caller.
 */
package com.pelsaro.allelio.net.http;

import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.net.http.bean.PointsBean;
import com.pelsaro.allelio.net.http.bean.ReportBean;
import com.pelsaro.allelio.net.http.builders.AppBeanBuilder;
import com.pelsaro.allelio.net.http.builders.PointsBeanBuilder;
import com.pelsaro.allelio.net.http.builders.ReportBeanBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonUtil {

    public static AppBean toAppBean(String jsonObj) throws JSONException {
        JSONObject json = new JSONObject(jsonObj);
        AppBean appBean = new AppBean();
        // isNull is true for a missing key and for an explicit null, and optJSONArray gives null
        // when items is not an array; each of these cases returns an AppBean whose appList is
        // null.
        if (!json.isNull("items")) {
            JSONArray items = json.optJSONArray("items");
            AppBeanBuilder builder = new AppBeanBuilder();
            if (items != null) {
                ArrayList appList = new ArrayList();
                int len = items.length();
                for (int i = 0; i < len; ++i) {
                    appList.add(builder.build(items.getJSONObject(i)));
                }

                appBean.appList = appList;

                return appBean;
            }
        }

        return appBean;
    }

    public static AppBean toAppBean2(String jsonObj) throws JSONException {
        JSONObject json = new JSONObject(jsonObj);
        AppBeanBuilder builder = new AppBeanBuilder();
        return builder.build(json);
    }

    public static ReportBean toReportBean(String jsonObj) throws JSONException {
        JSONObject json = new JSONObject(jsonObj);
        ReportBeanBuilder builder = new ReportBeanBuilder();
        return builder.build(json);
    }

    public static PointsBean toScoreBean(String jsonObj) throws JSONException {
        JSONObject json = new JSONObject(jsonObj);
        PointsBeanBuilder builder = new PointsBeanBuilder();
        return builder.build(json);
    }
}
