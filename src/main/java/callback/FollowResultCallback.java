package callback;

import cn.renrarel.net.response.EzdxResp;

/** The result of loading the new followers (FollowPresenter.load / loadLoveMe). */
public interface FollowResultCallback {
    void onSuccess(EzdxResp resp);

    void onFailure(Throwable t);

    default void onError(Throwable t) {
        onFailure(t);
    }
}
