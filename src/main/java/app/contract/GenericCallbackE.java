package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Both outcomes of a user request. */
public interface GenericCallbackE {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
