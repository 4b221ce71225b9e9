package app.presenter;

import app.contract.PhoneDialogTarget;

/**
 * Holder of the SMS code request of the phone-binding dialog.
 */
public class CodeSendPresenter implements PhoneDialogTarget {
    public final PhonePresenter holder;

    public CodeSendPresenter(PhonePresenter holder) {
        this.holder = holder;
    }
}
