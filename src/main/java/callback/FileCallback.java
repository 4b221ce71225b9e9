package callback;

import app.contract.UploadView;

import cn.renrarel.net.response.EzdxResp;

/** A screen that uploads files: UploadPresenter's outcome arrives as file results. */
public interface FileCallback extends UploadView {
    void onFileSuccess(EzdxResp resp);

    void onFileFailure(Throwable throwable);

    default void handleResult(EzdxResp resp) {
        onFileSuccess(resp);
    }

    default void handleError(Throwable e) {
        onFileFailure(e);
    }
}
