package app.presenter;

import app.contract.ReadMsgCallback;

/** Points the delete-account request's observer back to the user presenter. */
public class ReadMsgHolder implements ReadMsgCallback {
    public final UserPresenter outer;

    public ReadMsgHolder(UserPresenter outer) {
        this.outer = outer;
    }
}
