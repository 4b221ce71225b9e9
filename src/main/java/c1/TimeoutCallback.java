package c1;

import cn.renrarel.net.response.EzdxResp;

/** A follow list told how an unfollow went. */
public interface TimeoutCallback {
    void onComplete(EzdxResp resp);

    void onTimeout(Throwable e);
}
