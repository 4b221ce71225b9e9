package app.presenter;

import app.contract.ReadMsgCallback;

/** Carries the presenter to the delete-user observer, which answers through its callback. */
public class ReadMsgHolder implements ReadMsgCallback {
    public final UserPresenter outer;

    public ReadMsgHolder(UserPresenter outer) {
        this.outer = outer;
    }
}
