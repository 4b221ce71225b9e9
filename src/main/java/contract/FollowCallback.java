package contract;

import cn.renrarel.net.response.EzdxResp;

/** Told how a follow went (the moment cards and the moment photo screen). */
public interface FollowCallback {
    void onFollowSuccess(EzdxResp<Object> resp);

    void onFollowError(Throwable e);
}
