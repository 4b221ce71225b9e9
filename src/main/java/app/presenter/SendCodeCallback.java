package app.presenter;

import app.contract.PhoneCodeTarget;

/** Points the SMS code request's observer back to the login presenter. */
public class SendCodeCallback implements PhoneCodeTarget {
    public final LoginPresenter holder;

    public SendCodeCallback(LoginPresenter holder) {
        this.holder = holder;
    }
}
