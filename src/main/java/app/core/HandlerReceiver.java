/*
 * Adapts an RxIntentSubscriber to an RxJava Consumer, casting each emitted item to Intent before
 * calling onReceive, so any non-Intent item fails the cast.
 */
package app.core;

import android.content.Intent;

public class HandlerReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.RxIntentSubscriber subscriber;

    public HandlerReceiver(BroadcastHelper.RxIntentSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        subscriber.onReceive(intent);
    }
}
