package callback;

import app.contract.UserListModel;

import cn.renrarel.net.response.EzdxResp;

/**
 * Receives a request's answer (onSuccess) or its failure. Implementers name the failure onFailure
 * or onError; either one receives it.
 */
public interface ResultCallback extends UserListModel {
    void onSuccess(EzdxResp resp);

    default void onFailure(Throwable e) {
    }

    default void onError(Throwable e) {
        onFailure(e);
    }
}
