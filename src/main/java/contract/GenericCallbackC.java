package contract;

import cn.renrarel.net.response.EzdxResp;

/** Both outcomes of a follow or unfollow request. */
public interface GenericCallbackC {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
