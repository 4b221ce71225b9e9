package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** The answer of a profile update, or its failure. */
public interface MsgCallbackB {

    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
