package cn.renrarel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import base.BaseActivity;

import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.contact.ContactItemView;
import cn.renrarel.ui.service.GeTuiIntentService;
import cn.renrarel.ui.service.GeTuiPushService;

/**
 * New users registered through the client; B's device runs the contact tab and starts the push SDK
 * as the main screen does (BaseApplication.onMainReady). A writes from his own phone (plain requests
 * under his uid). The badge loop is set to wait an hour, so what reaches B comes through push.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 900000));

    @Test
    public void messageReachesPopupAndContactBadgeThroughPush() throws Exception {
        int a = register("male");
        int b = register("female");
        ContactFragment contacts = startDevice(b);

        // the SDK's service shell was started; both push services are declared
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertEquals(GeTuiPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, GeTuiIntentService.class), 0));
        // the client id was reported for B
        await(() -> BaseApplication.logList.contains(Collections.singletonMap("pushGeTuiCid", "success")));

        Thread.sleep(3100); // syncServer skips a push within 3 s of the start's own sync
        send(a, "msg?dstUid=" + b + "&tp=txt&content=" + URLEncoder.encode("你好，我是A", "UTF-8"));
        await(() -> popup(a) != null);
        Notification popup = popup(a);
        assertEquals("新消息", popup.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(popup.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("你好，我是A"));

        RecyclerView list = contacts.contactList;
        await(() -> contacts.adapter.getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        ContactItemView row = (ContactItemView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", row.numBadge.getText().toString());
    }

    @Test
    public void popupOnlyForMessagesAndOnlyWhenAllowed() throws Exception {
        int a = register("male");
        int b = register("female");
        SpUtils.put("isAllowDialog", false);
        ContactFragment contacts = startDevice(b);
        AtomicInteger syncs = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncs.incrementAndGet();
            }
        }, new IntentFilter("badgeType"));
        await(() -> BaseApplication.logList.contains(Collections.singletonMap("pushGeTuiCid", "success")));

        // popups switched off: the message still syncs into the contact badge, without a popup
        // (more than 3 s after the start's own sync, which syncServer would otherwise skip after)
        Thread.sleep(3100);
        send(a, "msg?dstUid=" + b + "&tp=txt&content=first");
        await(() -> contacts.adapter.getItemCount() == 1 && contacts.adapter.contacts.get(0).getUnreadNum() == 1);
        assertNull(popup(a));

        // switched on: a new follower (push type 2) syncs and shows nothing; the next message pops up.
        // Each push comes more than 3 s after the last sync (syncServer skips one sooner).
        SpUtils.put("isAllowDialog", true);
        Thread.sleep(3100);
        send(a, "love/myLove/" + b);
        await(() -> syncs.get() == 2);
        assertNull(popup(a));
        Thread.sleep(3100);
        send(a, "msg?dstUid=" + b + "&tp=txt&content=second");
        await(() -> popup(a) != null && contacts.adapter.contacts.get(0).getUnreadNum() == 2);
        assertTrue(popup(a).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("second"));
    }

    @Test
    public void unreachableServerLeavesTheClientIdErrorInTheLog() {
        String host = ApiServer.start();
        System.setProperty("ezdx.host", "http://127.0.0.1:1/ezdx.cn/");
        try {
            startDevice(10001);
            await(() -> BaseApplication.logList.stream().anyMatch(m -> String.valueOf(m.get("pushGeTuiCid")).startsWith("onError")));
        } finally {
            System.setProperty("ezdx.host", host);
        }
    }

    /** B's device: signed in, the contact tab up, the push SDK started as the main screen starts it. */
    private static ContactFragment startDevice(int uid) {
        SpUtils.put("userId", uid);
        BaseApplication.logList.clear();
        BaseApplication.badgeInterval = 3600;
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ContactFragment contacts = new ContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        ((BaseApplication) RuntimeEnvironment.getApplication()).onMainReady();
        return contacts;
    }

    /** Registers a user by phone through the client (SMS code from the stand-in's log). */
    private static int register(String sex) {
        ApiServer.start();
        String phone = "138" + String.format("%08d", NEXT.incrementAndGet());
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        return NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
    }

    /** A POST from another user's phone: the stand-in takes the caller from the "uid" header. */
    private static void send(int uid, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", "" + uid);
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").startsWith("{\"code\": 0"));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The message popup for a sender (MessageNotifier: tag "msg", id = the sender's uid). */
    private static Notification popup(int fromUid) {
        return shadowOf(notifications()).getNotification("msg", fromUid);
    }

    /** Lets the main looper run until the condition holds (push and network work on other threads). */
    private static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(50);
            }
            throw new AssertionError("condition not met in time");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
