package app.contract;

import cn.renrarel.net.response.EzdxResp;

/**
 * Receives a user request's answer (onResult) or its failure (onFailure); the presenter reports
 * through onSuccess/onError, which pass them on.
 */
public interface ResultCallback {
    void onResult(EzdxResp resp);

    void onFailure(Throwable e);

    default void onSuccess(EzdxResp resp) {
        onResult(resp);
    }

    default void onError(Throwable e) {
        onFailure(e);
    }
}
