package app.presenter;

import app.contract.BindPhoneTarget;

/**
 * Holder of the code check of the phone-binding dialog.
 */
public class BindPhonePresenter implements BindPhoneTarget {
    public final PhonePresenter holder;

    public BindPhonePresenter(PhonePresenter holder) {
        this.holder = holder;
    }
}
