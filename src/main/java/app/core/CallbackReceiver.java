/*
 * Adapts a LoginFlowCallback to an RxJava Consumer: each emitted item is cast to Intent and passed
 * to invoke, so the source must emit only Intents.
 */
package app.core;

import android.content.Intent;

public class CallbackReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.LoginFlowCallback callback;

    public CallbackReceiver(BroadcastHelper.LoginFlowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        this.callback.invoke(intent);
    }
}
