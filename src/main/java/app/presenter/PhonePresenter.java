package app.presenter;

import app.callbacks.BindHost;

import cn.renrarel.ui.widget.PhoneDlgBuilder;

/**
 * The phone-binding dialog's requests: holds the dialog that their observers report to.
 */
public class PhonePresenter {
    public final PhonePresenter holder = this;
    public final PhoneDlgBuilder builder;
    public final BindHost target = new BindHost() {
    };

    public PhonePresenter(PhoneDlgBuilder builder) {
        this.builder = builder;
    }
}
