package cn.renrarel.net;

import com.google.gson.GsonBuilder;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.converter.GsonConverterFactory;
import cn.renrarel.net.request.EzdxReq;
import cn.renrarel.net.request.HeadInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one Retrofit service on EzdxReq. The hosts are settings: the system properties
 * "ezdx.host", "ezdx.uploadHost" and "ezdx.wxHost" point them elsewhere (a test server on this
 * machine); without them the app talks to EzdxReq.HOST, EzdxReq.uploadHost and WeChat's OAuth
 * service.
 */
public class NetworkMgr {

    private static EzdxReq request;
    private static String requestHost;

    public static String host() {
        return withSlash(System.getProperty("ezdx.host", EzdxReq.HOST));
    }

    public static String uploadHost() {
        return withSlash(System.getProperty("ezdx.uploadHost", EzdxReq.uploadHost));
    }

    /** WeChat's OAuth service, where WXEntryActivity turns a login code into the openid. */
    public static String wxHost() {
        return withSlash(System.getProperty("ezdx.wxHost", "https://api.weixin.qq.com/"));
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static OkHttpClient client() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .addInterceptor(new HeadInterceptor(BaseApplication.instance))
                .build();
    }

    private static BaseApplication requestApp;

    public static synchronized EzdxReq getRequest() {
        // Rebuilt for a new host setting or a new application (its headers read the app's context).
        if (request == null || !host().equals(requestHost) || requestApp != BaseApplication.instance) {
            requestHost = host();
            requestApp = BaseApplication.instance;
            request = new Retrofit.Builder()
                    .client(client())
                    .baseUrl(requestHost)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .build()
                    .create(EzdxReq.class);
        }
        return request;
    }
}
