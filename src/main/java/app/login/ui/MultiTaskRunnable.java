package app.login.ui;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import membership.pay.AliPayLauncher;

/**
 * The payment runnable. Its two login kinds (phone screen text, register bubble) stand in
 * LoginViewRunnable.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiTaskRunnable(Activity first, String second) {
        this.kind = 2;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                Activity activity = (Activity) this.first;
                String str = (String) this.second;
                // payV2 waits until the payment ends, so this kind belongs off the UI thread. Its
                // result map returns through the handler as message 1000.
                final PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(str, true);
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = result;
                AliPayLauncher.handler.sendMessage(msg);
                return;
            }
        }
    }

}
