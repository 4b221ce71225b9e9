/*
 * Finishes the login screen whenever its subscription emits, ignoring the item itself; the holder
 * must be a LoginAct.
 */
package app.core;

import cn.renrarel.ui.login.LoginAct;

public class LoginCloseReceiver implements io.reactivex.functions.Consumer {
    public final BroadcastHelper.LoginTarget loginActivity;

    public LoginCloseReceiver(BroadcastHelper.LoginTarget loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void accept(Object o) throws Exception {
        ((LoginAct) loginActivity).finish();
    }
}
