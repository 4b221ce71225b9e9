package app.presenter;

import java.util.TimerTask;

import app.login.ui.MultiTaskRunnable;
import cn.renrarel.ui.login.PhoneLoginAct;

/**
 * The phone login screen's one-second tick: while a sent code keeps the code button disabled it
 * counts 60 seconds down under the code field, then enables the button again for a new code.
 */
public class CountdownTask extends TimerTask {
    public final LoginPresenter presenter;
    public int seconds = 60;

    public CountdownTask(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        final PhoneLoginAct act = (PhoneLoginAct) presenter.mobileLogin;
        if (act.isFinishing() || act.isDestroyed()) {
            cancel();
            return;
        }
        // A disabled button with a number typed means a code went out.
        if (act.getCodeBtn.isEnabled() || act.phoneEdit.length() == 0) {
            seconds = 60;
            return;
        }
        seconds--;
        if (seconds > 0) {
            act.runOnUiThread(new MultiTaskRunnable(act, seconds + "秒后可重新获取验证码"));
        } else {
            seconds = 60;
            act.runOnUiThread(new MultiTaskRunnable(act, ""));
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.getCodeBtn.setEnabled(act.phoneEdit.length() > 0);
                }
            });
        }
    }
}
