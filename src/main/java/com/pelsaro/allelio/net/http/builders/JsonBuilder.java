/*
 * Base for builders that turn one JSONObject into a bean object.
 */
package com.pelsaro.allelio.net.http.builders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转换模板类
 */
public abstract class JsonBuilder {

    public abstract Object build(JSONObject json) throws JSONException;
}
