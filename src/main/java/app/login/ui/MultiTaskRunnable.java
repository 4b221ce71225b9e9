package app.login.ui;

import android.view.View;

import cn.renrarel.ui.login.PhoneLoginAct;
import cn.renrarel.ui.login.RegisterAct;

/**
 * One Runnable for two jobs. Kind picks the branch and fixes the real types of first and second.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiTaskRunnable(PhoneLoginAct first, String second) {
        this.kind = 0;
        this.first = first;
        this.second = second;
    }

    public MultiTaskRunnable(RegisterAct first, View second) {
        this.kind = 1;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kinds 0 and 1 change views, so they must run on the UI thread.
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
