package app.presenter;

import app.callbacks.NoopCallback;
import app.callbacks.PresenterForwardObserver;

import app.contract.UploadCallback;
import app.contract.UploadModel;
import app.contract.UploadView;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.request.EzdxReq;
import cn.renrarel.net.request.HeadInterceptor;
import cn.renrarel.net.response.RespObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.internal.Util;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import s8.h_2;

public class UploadPresenter {
    public UploadView uploadView;
    public UploadModel uploadModel = new NoopCallback();

    /**
     * Builds a separate Retrofit service on every call, with its own base URL, Gson conversion and
     * RxJava2 adapter, instead of the shared NetworkMgr request.
     */
    public void uploadImages(final String userOpenId, final List<File> files) {
        UploadModel model = uploadModel;
        UploadCallback callback = new UploadCallback() {};
        // Throws ClassCastException if uploadModel has been replaced by something other than a
        // NoopCallback.
        NoopCallback ref = (NoopCallback) model;
        okhttp3.logging.HttpLoggingInterceptor logInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        logInterceptor.b = okhttp3.logging.HttpLoggingInterceptor.a_3.BASIC;
        //日志
        okhttp3.OkHttpClient.a_2 builder = new okhttp3.OkHttpClient.a_2();
        builder.c.add(logInterceptor);
        //请求头，
        HeadInterceptor headInterceptor = new HeadInterceptor(BaseApplication.instance);
        // HeadInterceptor is added after the first interceptor and is built from
        // BaseApplication.instance.
        builder.c.add(headInterceptor);
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient(builder);
        EzdxReq service = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://files.example/fs/")
                .addCallAdapterFactory(  RxJava2CallAdapterFactory.create() )
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EzdxReq.class);
        //完Retrofit对象的初始化
        // 参数
        String boundary = UUID.randomUUID().toString();
        i2.c_2.i(boundary, "UUID.randomUUID().toString()");
        h_2 boundary2 = h_2.i.b(boundary);
        okhttp3.MediaType type = okhttp3.MultipartBody.f;
        ArrayList arrayList = new ArrayList();
        i2.c_2.j(type, "type");
        if (!i2.c_2.f(type.b, "multipart")) {
            throw new IllegalArgumentException(("multipart != " + type).toString());
        } else {
            // The "tp" part carrying userOpenId is always added first, so the list is never empty.
            // An empty files list still sends a body with only this part.
            arrayList.add(okhttp3.MultipartBody.c_2.b(
                    "tp", null, okhttp3.RequestBody.Companion.a(userOpenId, null)));
            for (int i = 0; i < files.size(); i++) {
                okhttp3.MediaType.a_2 mediaTypes = okhttp3.MediaType.f;
                File file = files.get(i);
                // Every file is labelled image/jpeg whatever its real format.
                okhttp3.RequestBody fileBody = okhttp3.RequestBody.create(okhttp3.MediaType.a_2.b("image/jpeg"), file);
                String partName = androidx.appcompat.widget.b_2.a(userOpenId, i);
                // The filename is userOpenId followed by the index: "u9" with two files gives
                // "u90" and "u91".
                StringBuilder sb = new StringBuilder();
                sb.append(userOpenId);
                sb.append(i);
                String filename = sb.toString();
                i2.c_2.j(partName, "name");
                arrayList.add(okhttp3.MultipartBody.c_2.b(partName, filename, fileBody));
            }
            if (!(!arrayList.isEmpty())) {
                throw new IllegalStateException("Multipart body must have at least one part.".toString());
            } else {
                okhttp3.MultipartBody requestBody = new okhttp3.MultipartBody(boundary2, type, Util.toImmutableList(arrayList));
                service.uploadFile(requestBody.d)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new RespObserver(new PresenterForwardObserver(ref, callback)));

            }
        }

    }

    public UploadPresenter(UploadView uploadView) {
        this.uploadView = uploadView;
    }

}
