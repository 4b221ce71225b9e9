package app.core;

import cn.renrarel.ui.login.LoginAct;

/**
 * Any event finishes the login screen; the intent is not inspected.
 */
public class LoginCloseReceiver implements c7.g_2 {
    public final BroadcastHelper.LoginTarget loginActivity;

    public LoginCloseReceiver(BroadcastHelper.LoginTarget loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void b(Object o) throws Exception {
        ((LoginAct) loginActivity).finish();
    }
}
