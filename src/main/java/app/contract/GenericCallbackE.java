package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** The answer of one user request, or its failure. */
public interface GenericCallbackE {

    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
