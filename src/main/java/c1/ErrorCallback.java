package c1;

import cn.renrarel.net.response.EzdxResp;

/** A follow list told how a follow went. */
public interface ErrorCallback {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
