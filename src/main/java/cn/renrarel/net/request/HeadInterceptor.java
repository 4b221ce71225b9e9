package cn.renrarel.net.request;

import android.content.Context;

import cn.ezdx.authzut.SignUt;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.Random;
import java.util.TreeMap;

import pref.PrefUtils;

import app.core.CommonUtils;
import app.core.SpUtils;
import app.core.StringUtil;

import q8.a0_2;
import q8.f0_2;
import q8.j0_2;

/**
 * Adds the common parameters to every request and signs them together with the query parameters.
 */
public class HeadInterceptor implements a0_2 {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Context context;

    public HeadInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public j0_2 intercept(a0_2.a_2 chain) throws IOException {
        TreeMap params = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);// in ascending order
            }
        });

        f0_2 original = chain.request();

        f0_2.a_2 requestBuilder = new f0_2.a_2(original);
        int size = original.b.h != null ? original.b.h.size() / 2 : 0;
        for (int i = 0; i < size; i++) {
            params.put(original.b.h.get(i * 2), original.b.h.get(i * 2 + 1));
        }

        String uri = (original.b + "").split("\\?")[0].split(".cn")[1];

        Random random = RANDOM;
        char[] nonce = new char[32];
        for (int i = 0; i < 32; i++) {
            nonce[i] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(62));
        }
        requestBuilder.a("nonce", new String(nonce));
        requestBuilder.a("uid", StringUtil.isEmpty(SpUtils.get("userId") + "") ? "0" : PrefUtils.get("userId", new StringBuilder(), ""));

        // Device id from the phone, the WeChat id, the user id or random digits, in that order
        String did;
        if (!StringUtil.isEmpty(SpUtils.get("phone") + ""))
            did = CommonUtils.buildSignature("M", PrefUtils.get("phone", new StringBuilder(), ""));

        else if (!StringUtil.isEmpty(SpUtils.get("wxId")))
            did = CommonUtils.buildSignature("W", PrefUtils.get("wxId", new StringBuilder(), ""));

        else if (!StringUtil.isEmpty(SpUtils.get("userId")))
            did = CommonUtils.buildSignature("U", PrefUtils.get("userId", new StringBuilder(), ""));

        else {
            StringBuilder idContent = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                idContent.append(random.nextInt(10) + "");
            }

            did = CommonUtils.buildSignature("S", idContent.toString());
        }

        requestBuilder.a("did", did);
        requestBuilder.a("prt", "cn.rl");
        requestBuilder.a("chl", CommonUtils.getChannelName(context));
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }
        requestBuilder.a("ver", versionCode + "");
        requestBuilder.a("ts", System.currentTimeMillis() + "");
        requestBuilder.a("uri", uri);
        q8.y_2 parames = requestBuilder.b().d;

        for (int i = 0; i < parames.size(); i++) {
            params.put(parames.b(i), parames.d(i));
        }
        SignUt signUtils = new SignUt(context);

        requestBuilder.a("sign", signUtils.getSignStr(context, params.toString()).substring(10,20));
        requestBuilder.e("User-Agent");
        return chain.proceed(requestBuilder.b());
    }
}
