package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives a request's response or its error. */
public interface ResultCallback {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
