package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Both outcomes of a profile update. */
public interface MsgCallbackB {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
