package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds the static subscriptions and sends local broadcasts. Every payload travels in the
 * "keyValue" extra that the receivers read.
 */
public class BroadcastHelper {

    public static q0.a_2 localBroadcastManager;

    /** 订阅 */
    public static a7.b_2 intentSubscription;
    public static a7.b_2 listenSubscription;

    /** 订阅 广播 */
    public static a7.b_2 loginSubscription;
    public static a7.b_2 broadcastSubscription;
    public static a7.b_2 refreshSubscription;
    public static a7.b_2 uplineSubscription;
    public static a7.b_2 messageSubscription;
    public static a7.b_2 momentsSubscription;
    public static a7.b_2 matchSubscription;
    public static a7.b_2 giftSubscription;
    public static a7.b_2 dynamicSubscription;
    public static a7.b_2 logoutSubscription;

    /** 发送本地广播 */
    public static void sendLocalBroadcast(Context context, String action, String intentValue) {
        // Re-fetched on every send and stored in the static field.
        localBroadcastManager = q0.a_2.a(context);
        Intent intent = new Intent(action);
        intent.putExtra("keyValue", intentValue);
        q0.a_2 manager = localBroadcastManager;
        // 按 action 匹配已注册的接收者，并把广播加入待分发队列
        synchronized (manager.b) {
            String intentAction = intent.getAction();
            String type = intent.resolveTypeIfNeeded(manager.a.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            boolean debug;
            if ((intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0) {
                debug = true;
            } else {
                debug = false;
            }
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
            }
            // Records are looked up by action only. Type, scheme, data and categories are checked
            // per filter below.
            ArrayList entries = manager.c.get(intent.getAction());
            if (entries != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + entries);
                }
                ArrayList<q0.a_2.c_2> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    q0.a_2.c_2 record = (q0.a_2.c_2) entries.get(i);
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter " + record.a);
                    }
                    // This flag marks records already collected in this pass, so a record is not
                    // added twice to one delivery.
                    if (record.c) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added");
                        }
                    } else {
                        int match = record.a.match(intentAction, type, scheme, data, categories, "LocalBroadcastManager");
                        // Negative results are failures: -1 type, -2 data, -3 action and -4
                        // category, as logged below.
                        if (match >= 0) {
                            if (debug) {
                                Log.v("LocalBroadcastManager",
                                        "  Filter matched!  match=0x" + Integer.toHexString(match));
                            }
                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }
                            receivers.add(record);
                            record.c = true;
                        } else if (debug) {
                            Log.v("LocalBroadcastManager",
                                    "  Filter did not match: " + (match != -4
                                    ? match != -3 ? match != -2 ? match != -1 ? "unknown reason" : "type" : "data"
                                    : "action" : "category"));
                        }
                    }
                }
                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        // Flags are cleared before queueing so the next send starts clean.
                        receivers.get(i).c = false;
                    }
                    // Delivery is asynchronous: this only queues the intent with its matched
                    // receivers.
                    manager.d.add(new q0.a_2.b_2(intent, receivers));
                    // One pending message drains the whole queue, so several sends before it runs
                    // share a single message.
                    if (!manager.e.hasMessages(1)) {
                        manager.e.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    public static void subscribeHandler(Context context, String action, final IntentHandler handler) {
        // Each call replaces the static field, so it only references the latest subscription.
        intentSubscription = p4.c_2.a(context, new IntentFilter(action))
                .subscribe(new c7.g_2() {
                    @Override
                    public void b(Object o) throws Exception {
                        Intent intent = (Intent) o;
                        handler.handle(intent);
                    }
                });
    }

    public static void subscribeListener(Context context, String action, final IntentListener listener) {
        // Each call replaces the static field, so it only references the latest subscription.
        listenSubscription = p4.c_2.a(context, new IntentFilter(action))
                .subscribe(new c7.g_2() {
                    @Override
                    public void b(Object o) throws Exception {
                        Intent intent = (Intent) o;
                        listener.onBroadcast(intent);
                    }
                });
    }

    /**
     * Marker types. Receivers cast them to a concrete screen, so an implementer of the wrong class
     * fails at the cast.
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

    public interface LoginFlowCallback {
        void invoke(Intent intent);
    }

    public interface RxIntentSubscriber {
        void onReceive(Intent intent);
    }
}
