package callback;

import cn.renrarel.net.response.EzdxResp;

/**
 * The result of a user lookup (UserPresenter.loadOtherUserInfo). A failure arrives as onError;
 * implementers that name it onFailure get it there.
 */
public interface ResultCallback extends app.contract.ResultCallback {
    void onSuccess(EzdxResp resp);

    default void onFailure(Throwable t) {
    }

    @Override
    default void onError(Throwable e) {
        onFailure(e);
    }
}
