/*
 * Implements the server API by sending each call as a form-encoded HTTP POST to HTTP_SERVER_HOST
 * plus a command path, then turning the body into a bean through HttpJsonUtil. Every method builds
 * the URL, puts mobile_data and its own fields in a map, adds a secret from CipherUtils.encrypt
 * over those same values, posts, and parses only when the status is OK. Any other status returns
 * null, so callers must check for null before reading the bean. The class keeps no instance state,
 * so one object can serve all calls.
 */
package com.pelsaro.allelio.net.http;

import com.github.kevinsawicki.http.HttpRequest;
import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.net.http.bean.PointsBean;
import com.pelsaro.allelio.net.http.bean.ReportBean;
import com.pelsaro.allelio.net.http.encrypt.CipherUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 处理多种http请求，实现以下主要功能
 * 1. 请求应用列表，热门应用列表
 * 2. 查询指定应用的详细信息
 * 3. 查询用户的积分
 * 4. 为用户增加、核减积分
 * 5. 上报数据
 */
public class HttpRequestApiImpl implements HttpRequestApi {

    // ~ Static fields/initializers =======================================================================================
    private static final String TAG = HttpRequestApiImpl.class.getSimpleName();
    /** The API server; the system property "allelio.apiHost" points it elsewhere (a test server). */
    public static final String HTTP_SERVER_HOST = System.getProperty("allelio.apiHost", "http://api.example/");
    /**
     * Form field names used as keys in each POST body; renaming one changes the parameter the
     * request sends.
     */
    public static final String DESC = "desc";
    public static final String SECRET = "secret";
    public static final String ID = "id";
    public static final String POSITION = "position";
    public static final String TYPE = "type";
    public static final String SCORE = "score";
    public static final String MOBILE_DATA = "mobile_data";
    public static final String PACKAGE = "package";

    /**
     * Command paths appended directly to HTTP_SERVER_HOST, so the host value needs a trailing
     * slash for the path to join correctly; recm, app and game also serve as the accepted type
     * values.
     */
    public static final String CMD_RECM = "recm";
    public static final String CMD_ALL_SCORE = "score.all";
    public static final String CMD_ADD_SCORE = "score.add";
    public static final String CMD_USE_SCORE = "score.use";
    public static final String CMD_GAME = "game";
    public static final String CMD_APP = "app";
    public static final String CMD_DTLS = "dtls";
    public static final String CMD_RST = "rst";

    // ~ Methods ==========================================================================================================

    @Override
    public AppBean getRecommendApp(String mobile_data, String type)
            throws JSONException {

        StringBuilder builder = new StringBuilder();
        builder.append(HTTP_SERVER_HOST);
        // Only recm, app and game pick a path; any other type appends nothing, so the POST goes to
        // the host URL itself, and a null type throws NullPointerException at equals.
        if (type.equals(CMD_RECM)) {
            builder.append(CMD_RECM);
        } else if (type.equals(CMD_APP)) {
            builder.append(CMD_APP);
        } else if (type.equals(CMD_GAME)) {
            builder.append(CMD_GAME);
        }
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(MOBILE_DATA, mobile_data);
        // Here the secret comes from mobile_data alone, while the other calls pass their
        // parameters in a fixed order with mobile_data last.
        postParams.put(SECRET, CipherUtils.encrypt(mobile_data));

        // I/O failures surface as the library's unchecked HttpRequestException, not as
        // JSONException.
        HttpRequest request = HttpRequest.post(builder.toString()).form(postParams);

        /**
         * 访问成功时解析返回内容
         */
        if (request.ok()) {
            String body = request.body();
            if (body != null) {
                // The list response is unwrapped from its items array into AppBean.appList rather
                // than read as one app.
                return HttpJsonUtil.toAppBean(body); // body: json

            }
        }

        return null;
    }

    @Override
    public PointsBean queryPoints(String mobile_data) throws JSONException {

        StringBuilder builder = new StringBuilder();
        builder.append(HTTP_SERVER_HOST);
        builder.append(CMD_ALL_SCORE);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(MOBILE_DATA, mobile_data);
        /**
         * 携带加密参数
         */
        postParams.put(SECRET, CipherUtils.encrypt(mobile_data));

        HttpRequest request = HttpRequest.post(builder.toString()).form(postParams);

        if (request.ok()) {
            String body = request.body();
            // toScoreBean reads only status, score and msg; other keys in the body are ignored.
            return HttpJsonUtil.toScoreBean(body);
        }

        return null;
    }

    @Override
    public PointsBean addPoints(String mobile_data, int score, String packageName) throws JSONException {
        StringBuilder builder = new StringBuilder();
        builder.append(HTTP_SERVER_HOST);
        builder.append(CMD_ADD_SCORE);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(MOBILE_DATA, mobile_data);
        // score is sent as decimal text, so 50 becomes "50", and the same string feeds the secret.
        postParams.put(SCORE, String.valueOf(score));
        postParams.put(PACKAGE, packageName);

        /**
         * 携带加密参数
         */
        postParams.put(SECRET, CipherUtils.encrypt(String.valueOf(score), packageName, mobile_data));

        HttpRequest request = HttpRequest.post(builder.toString()).form(postParams);

        if (request.ok()) {
            String body = request.body();
            return HttpJsonUtil.toScoreBean(body);
        }

        return null;
    }

    @Override
    public AppBean getAppDetail(String mobile_data, int id)
            throws JSONException {
        StringBuilder builder = new StringBuilder();
        builder.append(HTTP_SERVER_HOST);
        builder.append(CMD_DTLS);    //查看单个app详细信息

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(MOBILE_DATA, mobile_data);
        postParams.put(ID, String.valueOf(id));
        /**
         * 携带加密参数
         */
        postParams.put(SECRET, CipherUtils.encrypt(String.valueOf(id), mobile_data));

        HttpRequest request = HttpRequest.post(builder.toString()).form(postParams);

        if (request.ok()) {
            String body = request.body();
            if (body != null) {
                // The detail response is one app object at top level, so toAppBean2 builds it
                // directly and appList stays null.
                return HttpJsonUtil.toAppBean2(body);
            }
        }

        return null;
    }

    @Override
    public PointsBean consumePoints(String mobile_data, int score, String packageName) throws JSONException {
        StringBuilder builder = new StringBuilder();
        builder.append(HTTP_SERVER_HOST);
        builder.append(CMD_USE_SCORE);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(MOBILE_DATA, mobile_data);
        postParams.put(SCORE, String.valueOf(score));
        // The package name goes under the desc key here, whereas addPoints sends it under package;
        // the secret still takes it in the same slot as in addPoints.
        postParams.put(DESC, packageName);

        /**
         * 携带加密参数
         */
        postParams.put(SECRET, CipherUtils.encrypt(String.valueOf(score), packageName, mobile_data));

        HttpRequest request = HttpRequest.post(builder.toString()).form(postParams);

        if (request.ok()) {
            String body = request.body();
            return HttpJsonUtil.toScoreBean(body);
        }

        return null;
    }

    @Override
    public ReportBean reportData(String mobile_data, String packageName, int type, int position) throws JSONException {
        StringBuilder builder = new StringBuilder();
        builder.append(HTTP_SERVER_HOST);
        builder.append(CMD_RST);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put(MOBILE_DATA, mobile_data);
        postParams.put(PACKAGE, packageName);
        postParams.put(TYPE, String.valueOf(type));
        postParams.put(POSITION, String.valueOf(position));

        /**
         * 携带加密参数
         */
        postParams.put(SECRET, CipherUtils.encrypt(packageName, String.valueOf(type), String.valueOf(position), mobile_data));

        HttpRequest request = HttpRequest.post(builder.toString()).form(postParams);

        if (request.ok()) {
            String body = request.body();
            // ReportBean keeps only status; other keys are ignored.
            return HttpJsonUtil.toReportBean(body);
        }

        return null;
    }

}
