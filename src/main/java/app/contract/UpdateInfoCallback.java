package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A screen that saves profile fields: the presenter's answers arrive as update results. */
public interface UpdateInfoCallback extends UserListModel {
    void onUpdateResult(EzdxResp resp);

    void onUpdateFail(Throwable e);

    default void onSuccess(EzdxResp resp) {
        onUpdateResult(resp);
    }

    default void onError(Throwable e) {
        onUpdateFail(e);
    }
}
