package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Told how a picture upload went (the uploaded files' names and urls). */
public interface UploadCallback {
    void onUploadSuccess(EzdxResp resp);

    void onUploadFail(Throwable e);
}
