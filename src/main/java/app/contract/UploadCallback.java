package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Told how a picture upload went (the uploaded files' names and urls); a holder may ignore it. */
public interface UploadCallback {
    default void onUploadSuccess(EzdxResp resp) {
    }

    default void onUploadFail(Throwable e) {
    }
}
