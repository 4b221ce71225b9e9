package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A screen that uploads pictures through UploadPresenter and gets the upload's outcome. */
public interface UploadView {
    void handleResult(EzdxResp resp);

    void handleError(Throwable e);
}
