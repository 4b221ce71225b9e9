package presenter;

import cn.renrarel.bean.AuthStateBean;

import contract.AuthIdModel;
import contract.AuthStateView;
import contract.AuthView;

import model.AuthModel;

/** Holds the auth screen's models and the answers of its two requests. */
public class AuthPresenter {
    public final AuthStateView stateView;
    public final AuthView authView;
    public final AuthIdModel authStateModel = new AuthModel();
    public final AuthIdModel authIdModel = new AuthModel();
    /** The caller's auth state, once GET usr/auth answered with code 0. */
    public AuthStateBean authState;
    /** The code of the last submission's answer; null until one came. */
    public Integer authCode;

    public AuthPresenter(AuthStateView stateView, AuthView authView) {
        this.stateView = stateView;
        this.authView = authView;
    }
}
