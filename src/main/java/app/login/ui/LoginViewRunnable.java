package app.login.ui;

import android.view.View;

import cn.renrarel.ui.login.PhoneLoginAct;
import cn.renrarel.ui.login.RegisterAct;

/**
 * The login screens' view updates, run on the UI thread. Kind picks the branch and fixes the real
 * types of first and second (moved here from MultiTaskRunnable, whose other kind is the payment).
 */
public final class LoginViewRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public LoginViewRunnable(PhoneLoginAct first, String second) {
        this.kind = 0;
        this.first = first;
        this.second = second;
    }

    public LoginViewRunnable(RegisterAct first, View second) {
        this.kind = 1;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PhoneLoginAct phoneLoginAct = (PhoneLoginAct) this.first;
                String str = (String) this.second;
                phoneLoginAct.member_tv.setText(str);
                return;
            }
            default: {
                RegisterAct register = (RegisterAct) this.first;
                View selector = (View) this.second;
                register.contentLayout.addView(selector);
                return;
            }
        }
    }
}
