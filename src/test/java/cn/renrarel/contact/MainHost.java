/*
 * Minimal activity that plays the main screen in tests. It has a vertical root holding an empty
 * msgTicker layout, and two broadcast subscriptions that hand each friendUpline or haveNewMsg
 * intent to FriendUplineReceiver or MessageReceiver, with this activity as the target.
 */
package cn.renrarel.contact;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.core.BroadcastHelper;
import app.core.FriendUplineReceiver;
import app.core.MessageReceiver;

import base.BaseActivity;

import broadcast.BroadcastObservable;

import cn.renrarel.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Stands for the main screen (MainActivity is not in the build yet): its ticker and the receivers
 * it subscribes in onCreate, "friendUpline" and "haveNewMsg".
 */
public class MainHost extends BaseActivity implements BroadcastHelper.FriendUplineTarget, BroadcastHelper.MessageTarget {

    public LinearLayout msgTicker;
    /**
     * Holds both broadcast subscriptions so onDestroy can end them in one call.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        msgTicker = new LinearLayout(this);
        msgTicker.setId(R.id.msgTicker);
        msgTicker.setOrientation(LinearLayout.VERTICAL);
        root.addView(msgTicker);
        setContentView(root);
        subscriptions.add(BroadcastObservable.observe(this, new IntentFilter("friendUpline")).subscribe(new FriendUplineReceiver(this)));
        subscriptions.add(BroadcastObservable.observe(this, new IntentFilter("haveNewMsg")).subscribe(new MessageReceiver(this)));
    }

    @Override
    protected void onDestroy() {
        // Disposed before the base teardown, so no broadcast is handed on while the activity is
        // being destroyed.
        subscriptions.dispose();
        super.onDestroy();
    }
}
