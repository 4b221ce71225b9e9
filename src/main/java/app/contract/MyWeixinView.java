package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** The WeChat id screen: the presenter's answers arrive as update results. */
public interface MyWeixinView extends UserListModel {
    void onUpdateResult(EzdxResp resp);

    void onUpdateFailed(Throwable e);

    default void onSuccess(EzdxResp resp) {
        onUpdateResult(resp);
    }

    default void onError(Throwable e) {
        onUpdateFailed(e);
    }
}
