package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives a request's answer or its failure. */
public interface MomentCallbackA {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
