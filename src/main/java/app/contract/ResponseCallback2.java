package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Told how deleting the account went (UserPresenter.deleteUser2). */
public interface ResponseCallback2 {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
