package c1;

import cn.renrarel.net.response.EzdxResp;

/** Told of the profiles a user list request returned (onData) or its failure (UserPresenter). */
public interface ResultCallback {
    void onData(EzdxResp resp);

    void onFail(Throwable e);
}
