/*
 * Signs each outgoing request. The query parameters and the added headers (random nonce, stored
 * user id, device id, product, channel, app version, timestamp and request path) are merged,
 * sorted by name and passed to SignUt, and part of the result becomes the sign header. Headers
 * already on the request are signed too, since the builder starts from the original request.
 */
package cn.renrarel.net.request;

import android.content.Context;

import cn.ezdx.authzut.SignUt;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Random;
import java.util.TreeMap;

import app.core.SpUtils;

import app.core.CommonUtils;
import app.core.StringUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters to every request and signs them together with the query parameters.
 */
public class HeadInterceptor implements Interceptor {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Context context;

    public HeadInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Ascending keys make the signed string independent of parameter order; a repeated query
        // name keeps its last value, and a header with the same name later overwrites it.
        TreeMap params = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);// in ascending order
            }
        });

        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        int size = original.url().querySize();
        for (int i = 0; i < size; i++) {
            params.put(original.url().queryParameterName(i), original.url().queryParameterValue(i));
        }

        // The path after the host's ".cn"; a host without one (the upload host) signs its path.
        String url = (original.url() + "").split("\\?")[0];
        String uri = url.contains(".cn") ? url.split(".cn")[1] : original.url().encodedPath();

        Random random = RANDOM;
        char[] nonce = new char[32];
        for (int i = 0; i < 32; i++) {
            // Each of the 32 nonce characters is drawn from 62 letters and digits.
            nonce[i] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62));
        }
        requestBuilder.addHeader("nonce", new String(nonce));
        // Sends uid 0 when no user id is stored.
        requestBuilder.addHeader("uid", StringUtil.isEmpty(SpUtils.get("userId") + "") ? "0" : SpUtils.get("userId", new StringBuilder(), ""));

        // Device id from the phone, the WeChat id, the user id or random digits, in that order
        String did;
        if (!StringUtil.isEmpty(SpUtils.get("phone") + ""))
            did = CommonUtils.buildSignature("M", SpUtils.get("phone", new StringBuilder(), ""));

        else if (!StringUtil.isEmpty(SpUtils.get("wxId")))
            did = CommonUtils.buildSignature("W", SpUtils.get("wxId", new StringBuilder(), ""));

        else if (!StringUtil.isEmpty(SpUtils.get("userId")))
            did = CommonUtils.buildSignature("U", SpUtils.get("userId", new StringBuilder(), ""));

        else {
            StringBuilder idContent = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                idContent.append(random.nextInt(10) + "");
            }

            // This fallback draws 10 fresh digits per request, so the device id differs between
            // calls until one of the stored values exists.
            did = CommonUtils.buildSignature("S", idContent.toString());
        }

        requestBuilder.addHeader("did", did);
        requestBuilder.addHeader("prt", "cn.rl");
        requestBuilder.addHeader("chl", CommonUtils.getChannelName(context));
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Version 0 is signed and sent if the package lookup fails.
            versionCode = 0;
        }
        requestBuilder.addHeader("ver", versionCode + "");
        requestBuilder.addHeader("ts", System.currentTimeMillis() + "");
        requestBuilder.addHeader("uri", uri);
        okhttp3.Headers parames = requestBuilder.build().headers();

        for (int i = 0; i < parames.size(); i++) {
            params.put(parames.name(i), parames.value(i));
        }
        SignUt signUtils = new SignUt(context);

        // Signs the map's toString form, such as {chl=..., did=...}, and keeps characters 10 to 19
        // of the result, so the signature string must be at least 20 characters long.
        requestBuilder.addHeader("sign", signUtils.getSignStr(context, params.toString()).substring(10,20));
        requestBuilder.removeHeader("User-Agent");
        return chain.proceed(requestBuilder.build());
    }
}
