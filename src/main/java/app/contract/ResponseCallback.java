package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives an order request's answer or its failure. */
public interface ResponseCallback {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
