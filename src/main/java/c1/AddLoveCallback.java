package c1;

import cn.renrarel.net.response.EzdxResp;

/** Told how a follow (POST love/myLove/{uid}) went. */
public interface AddLoveCallback {
    void onAddLoveResult(EzdxResp resp);

    void onAddLoveError(Throwable e);
}
