/*
 * Delivers local broadcasts that match a filter as a stream that never completes on its own; each
 * subscriber gets its own receiver, so BaseActivity's badge, notice and couple subscriptions each
 * register separately.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;

/**
 * Local broadcasts as a stream: the receiver is registered on subscribe and removed on dispose.
 */
public class BroadcastObservable {

    public static Observable<Intent> observe(Context context, final IntentFilter filter) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        return Observable.create(emitter -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(intent);
                }
            };
            manager.registerReceiver(receiver, filter);
            // Without this, disposing would stop delivery but leave the receiver registered with
            // the manager.
            emitter.setCancellable(() -> manager.unregisterReceiver(receiver));
        });
    }
}
