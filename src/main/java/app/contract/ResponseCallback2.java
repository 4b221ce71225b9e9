package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives a request's response or its error. */
public interface ResponseCallback2 {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
