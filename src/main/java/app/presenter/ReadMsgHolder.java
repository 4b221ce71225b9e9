package app.presenter;

import app.contract.ReadMsgCallback;

/**
 * Keeps the UserPresenter whose userDetailView receives an account deletion result.
 */
public class ReadMsgHolder implements ReadMsgCallback {
    public final UserPresenter outer;

    public ReadMsgHolder(UserPresenter outer) {
        this.outer = outer;
    }
}
