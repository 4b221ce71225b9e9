package app.core;

import android.content.Intent;

/**
 * Passes every intent straight to the subscriber, without filtering by action.
 */
public class HandlerReceiver implements c7.g_2 {

    public final BroadcastHelper.RxIntentSubscriber subscriber;

    public HandlerReceiver(BroadcastHelper.RxIntentSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void b(Object o) throws Exception {
        Intent intent = (Intent) o;
        subscriber.onReceive(intent);
    }
}
