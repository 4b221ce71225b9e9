/*
 * Runnable that carries two objects and a kind tag, like the listeners in this package, and
 * performs one deferred task per tag when run. Kind 0 sets the member text on PhoneLoginAct. Kind
 * 1 adds a selector view to RegisterAct's content layout. Kind 2 runs an Alipay payment for the
 * given order string and posts the result to a shared handler.
 */
package app.login.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.renrarel.ui.login.PhoneLoginAct;
import cn.renrarel.ui.login.RegisterAct;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import membership.pay.AliPayLauncher;

public final class MultiTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiTaskRunnable(Activity first, String second) {
        this.kind = 2;
        this.first = first;
        this.second = second;
    }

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
            case 0: {
                PhoneLoginAct phoneLoginAct = (PhoneLoginAct) this.first;
                String str = (String) this.second;
                phoneLoginAct.member_tv.setText(str);
                return;
            }
            case 1: {
                RegisterAct register = (RegisterAct) this.first;
                View selector = (View) this.second;
                register.contentLayout.addView(selector);
                return;
            }
            default: {
                Activity activity = (Activity) this.first;
                String str = (String) this.second;
                // payV2 takes the order string and true and returns the outcome as a string map;
                // run does not continue until that call returns.
                final PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(str, true);
                // The map goes to AliPayLauncher.handler as message what 1000, so the handler must
                // match that code to read obj.
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = result;
                AliPayLauncher.handler.sendMessage(msg);
                return;
            }
        }
    }

}
