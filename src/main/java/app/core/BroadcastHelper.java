/*
 * Sends local broadcasts whose payload is a string under "keyValue", and turns broadcasts for an
 * action into RxJava subscriptions built on BroadcastObservable. The Disposables are kept in
 * public static fields so other screens can later dispose them. The empty marker interfaces let
 * each receiver class take its target screen without a concrete type, and the receiver casts it
 * back to that type before use.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import broadcast.BroadcastObservable;

public class BroadcastHelper {

    /**
     * Reassigned on every sendLocalBroadcast call, so it stays null until the first send.
     */
    public static LocalBroadcastManager localBroadcastManager;

    /** 订阅 */
    public static io.reactivex.disposables.Disposable intentSubscription;
    /**
     * subscribeHandler and subscribeListener overwrite intentSubscription and listenSubscription
     * on every call and never dispose the old value, so only the latest subscription of each kind
     * can be disposed through these fields.
     */
    public static io.reactivex.disposables.Disposable listenSubscription;

    /** 订阅 广播 */
    public static io.reactivex.disposables.Disposable loginSubscription;
    public static io.reactivex.disposables.Disposable broadcastSubscription;
    public static io.reactivex.disposables.Disposable refreshSubscription;
    public static io.reactivex.disposables.Disposable uplineSubscription;
    public static io.reactivex.disposables.Disposable messageSubscription;
    public static io.reactivex.disposables.Disposable momentsSubscription;
    public static io.reactivex.disposables.Disposable matchSubscription;
    public static io.reactivex.disposables.Disposable giftSubscription;
    /**
     * LogoutReceiver disposes this subscription on logout but leaves the field set, so it then
     * holds a disposed handle.
     */
    public static io.reactivex.disposables.Disposable dynamicSubscription;
    public static io.reactivex.disposables.Disposable logoutSubscription;

    /** 发送本地广播 */
    public static void sendLocalBroadcast(Context context, String action, String intentValue) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        // The receivers in this package that read a payload all look it up under this same
        // "keyValue" key.
        intent.putExtra("keyValue", intentValue);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Each delivered item is cast to Intent and passed to the handler, so the source must emit
     * only Intents; the returned Disposable replaces intentSubscription.
     */
    public static void subscribeHandler(Context context, String action, final IntentHandler handler) {
        intentSubscription = BroadcastObservable.observe(context, new IntentFilter(action))
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = (Intent) o;
                        handler.handle(intent);
                    }
                });
    }

    /**
     * Same flow as subscribeHandler, but it calls onBroadcast and stores the result in
     * listenSubscription.
     */
    public static void subscribeListener(Context context, String action, final IntentListener listener) {
        listenSubscription = BroadcastObservable.observe(context, new IntentFilter(action))
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = (Intent) o;
                        listener.onBroadcast(intent);
                    }
                });
    }

    /**
     * Empty markers: each receiver here casts its marker back to a concrete class, such as
     * LoginAct or ContactFragment, so passing any other implementer makes that cast fail in
     * accept.
     */
    public interface ContactTarget {}
    public interface CoupleTarget {}
    public interface FriendUplineTarget {}
    public interface LoginTarget {}
    public interface LogoutTarget {}
    public interface MatchSignTarget {}
    public interface MessageTarget {}
    public interface MomentsTarget {}

    public interface IntentHandler {
        void handle(Intent intent);
    }

    public interface IntentListener {
        void onBroadcast(Intent intent);
    }

    /**
     * LoginFlowCallback is the target of CallbackReceiver, and RxIntentSubscriber plays the same
     * role for HandlerReceiver.
     */
    public interface LoginFlowCallback {
        void invoke(Intent intent);
    }

    public interface RxIntentSubscriber {
        void onReceive(Intent intent);
    }
}
