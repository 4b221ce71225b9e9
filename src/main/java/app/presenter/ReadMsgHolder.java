package app.presenter;

import app.contract.ReadMsgCallback;

/**
 * Keeps the UserPresenter of an account delete, whose userDetailView ReadMsgStateObserver tells.
 */
public class ReadMsgHolder implements ReadMsgCallback {
    public final UserPresenter outer;

    public ReadMsgHolder(UserPresenter outer) {
        this.outer = outer;
    }
}
