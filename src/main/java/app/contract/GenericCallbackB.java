package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Both outcomes of a request. */
public interface GenericCallbackB {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
