/*
 * Receives the GET usr/auth answer and stores the decoded state on the presenter, reached through
 * the callback.
 */
package model;

import cn.renrarel.bean.AuthStateBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import presenter.AuthStateCallback;

/** GET usr/auth: a code 0 answer becomes the presenter's authState; errors are dropped. */
public class AuthStateObserver implements RespObserver.onResult {
    public final AuthStateCallback callback;

    public AuthStateObserver(AuthModel model, AuthStateCallback callback) {
        // The model argument is not kept; the callback alone reaches the presenter.
        this.callback = callback;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // Any other code or an empty body keeps the previous authState.
        if (resp.getCode() == 0 && resp.getData() != null) {
            callback.presenter.authState = (AuthStateBean) resp.getData();
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
