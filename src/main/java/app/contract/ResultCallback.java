package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** The result of a user lookup (UserPresenter). */
public interface ResultCallback {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
