package c1;

import cn.renrarel.net.response.EzdxResp;

/** Told how an unfollow (DELETE love/myLove/{uid}) went. */
public interface DelLoveCallback {
    void onDelLoveResult(EzdxResp resp);

    void onDelLoveError(Throwable e);
}
