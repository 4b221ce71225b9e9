package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Told of the new followers (GET love/newLoveMe) for the me tab's banner, or the failure. */
public interface LoveMeCallback {
    void onLoveMeLoaded(EzdxResp resp);

    void onError(Throwable e);
}
