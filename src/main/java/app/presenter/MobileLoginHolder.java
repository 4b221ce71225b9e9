/*
 * Keeps a LoginPresenter behind the LoginFlowHolder interface.
 */
package app.presenter;

import app.contract.LoginFlowHolder;

public class MobileLoginHolder implements LoginFlowHolder {
    public final LoginPresenter presenter;
    public MobileLoginHolder(LoginPresenter presenter) { this.presenter = presenter; }
}
