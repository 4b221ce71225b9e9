package app.core;

import android.content.Intent;

/**
 * Passes every intent straight to the callback.
 */
public class CallbackReceiver implements c7.g_2 {

    public final BroadcastHelper.LoginFlowCallback callback;

    public CallbackReceiver(BroadcastHelper.LoginFlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b(Object o) throws Exception {
        Intent intent = (Intent) o;
        this.callback.invoke(intent);
    }
}
