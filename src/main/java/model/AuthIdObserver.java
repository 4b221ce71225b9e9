package model;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import presenter.AuthIdCallback;

/** POST usr/auth: the answer's code becomes the presenter's authCode; errors are dropped. */
public class AuthIdObserver implements RespObserver.onResult {
    public final AuthIdCallback callback;

    public AuthIdObserver(AuthModel model, AuthIdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        callback.presenter.authCode = resp.getCode();
    }

    @Override
    public void onError(Throwable e) {
    }
}
