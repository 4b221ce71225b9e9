package app.presenter;

import app.contract.BindResultTarget;

/**
 * Holder of the bind request of the phone-binding dialog.
 */
public class BindResultPresenter implements BindResultTarget {
    public final PhonePresenter holder;

    public BindResultPresenter(PhonePresenter holder) {
        this.holder = holder;
    }
}
