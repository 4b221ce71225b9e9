package app.presenter;

import app.callbacks.NoopCallback;
import app.callbacks.PresenterForwardObserver;

import app.contract.UploadModel;
import app.contract.UploadView;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.request.EzdxReq;
import cn.renrarel.net.response.RespObserver;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.schedulers.Schedulers;

public class UploadPresenter {
    public UploadView uploadView;
    public UploadModel uploadModel = new NoopCallback();

    /**
     * Builds a separate Retrofit service on every call, on the upload host with the shared client,
     * Gson conversion and RxJava2 adapter, instead of the shared NetworkMgr request.
     */
    public void uploadImages(final String userOpenId, final List<File> files) {
        UploadModel model = uploadModel;
        ServicePresenterCallback callback = new ServicePresenterCallback(this);
        // Throws ClassCastException if uploadModel has been replaced by something other than a
        // NoopCallback.
        NoopCallback ref = (NoopCallback) model;
        EzdxReq service = new Retrofit.Builder()
                .client(NetworkMgr.client())
                .baseUrl(NetworkMgr.uploadHost())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EzdxReq.class);
        // The "tp" part carrying userOpenId is always added first, so the body is never empty.
        // An empty files list still sends a body with only this part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("tp", userOpenId);
        for (int i = 0; i < files.size(); i++) {
            // Every file is labelled image/jpeg whatever its real format. The part name and the
            // filename are userOpenId followed by the index: "u9" with two files gives "u90" and
            // "u91".
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), files.get(i));
            builder.addFormDataPart(userOpenId + i, userOpenId + i, fileBody);
        }
        service.uploadFile(builder.build().parts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new PresenterForwardObserver(ref, callback)));
    }

    public UploadPresenter(UploadView uploadView) {
        this.uploadView = uploadView;
    }

}
