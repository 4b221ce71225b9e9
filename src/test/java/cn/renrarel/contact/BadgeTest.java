/*
 * Drives the badge loop against real server calls made through NetworkMgr. Each test sets up users
 * with messages and follows, then watches what the loop produces: local broadcasts gathered by
 * record(), notifications in the shadowed NotificationManager, or rows in the main screen's
 * ticker. Which user is signed in when a request is made decides whose view the server answers
 * with, so the order of sign-ins in each test matters. Every broadcast subscription is kept in one
 * list, and the @After method stops the scheduler's timer and disposes each subscription.
 */
package cn.renrarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.listener.NewLoveMeHandler;
import app.core.BroadcastHelper;
import app.core.SpUtils;
import app.core.UnreadManager;
import app.presenter.FollowPresenter;

import base.JsonUtils;

import broadcast.BroadcastObservable;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.bean.CoupleBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.schedulers.BadgeScheduler;

import io.reactivex.disposables.Disposable;

/**
 * The badge loop (BadgeScheduler, started by BaseApplication.onMainReady) and what it leads to:
 * broadcasts of the counts, notifications in the background, the main screen's ticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeTest {

    /**
     * Holds each subscription a test opens so that stopTheLoop can dispose all of them after the
     * test.
     */
    private final List<Disposable> subscriptions = new ArrayList<>();

    @After
    public void stopTheLoop() {
        // Stops the loop that a test may have started with onMainReady; the call is made after
        // every test, including those that never started it.
        BadgeScheduler.stopTimer();
        for (Disposable d : subscriptions) d.dispose();
    }

    /**
     * Subscribes to one broadcast action and collects each intent into a synchronized list,
     * because the test's waits read the list while the subscription adds to it; the subscription
     * is kept for disposal.
     */
    private List<Intent> record(String action) {
        List<Intent> got = Collections.synchronizedList(new ArrayList<>());
        subscriptions.add(BroadcastObservable.observe(RuntimeEnvironment.getApplication(), new IntentFilter(action)).subscribe(got::add));
        return got;
    }

    /**
     * Signs the sender in before sending, so the sender is left signed in afterwards; a response
     * code of 0 is what the tests treat as success.
     */
    private static void send(int from, int to, String text) {
        Users.signIn(from);
        assertEquals(0, NetworkMgr.getRequest().sendMsg(to, "txt", text).blockingFirst().getCode());
    }

    @Test
    public void theLoopBroadcastsTheCountsOnceTheMessagesAreStoredAndBadgesClear() {
        int b = Users.register("female");
        Users.signIn(b);
        NetworkMgr.getRequest().syncServer("[]", "true", 0).blockingFirst(); // B was online before A came
        // A writes to B, so A becomes B's contact with one unread message.
        int a = Users.register("male");
        send(a, b, "在吗");
        // A follows B, which gives B a love-me count of 1.
        assertEquals(0, NetworkMgr.getRequest().addLove(b).blockingFirst().getCode());
        Users.signIn(b);
        // B follows A back; the two follows together are what make A appear as B's couple in the
        // coupleType broadcast.
        assertEquals(0, NetworkMgr.getRequest().addLove(a).blockingFirst().getCode());

        List<Intent> badges = record("badgeType");
        List<Intent> online = record("friendUpline");
        List<Intent> couples = record("coupleType");
        // A one-element array so the lambda can write to it; -1 shows that no badgeType broadcast
        // had arrived.
        int[] storedAtBroadcast = {-1};
        // Reads A's unread count inside the receiver, so the value is the local store's state at
        // the moment of the broadcast rather than after the wait ends.
        subscriptions.add(BroadcastObservable.observe(RuntimeEnvironment.getApplication(), new IntentFilter("badgeType"))
                .subscribe(i -> storedAtBroadcast[0] = UnreadManager.getInstance(RuntimeEnvironment.getApplication()).getUnreadCount(a)));
        // A short interval keeps the time between syncs small enough for the wait; onMainReady is
        // what starts the loop.
        BaseApplication.badgeInterval = 1;
        ((BaseApplication) RuntimeEnvironment.getApplication()).onMainReady();
        // All three actions must have been broadcast at least once; only the first intent of each
        // is checked below.
        Users.await(() -> !badges.isEmpty() && !online.isEmpty() && !couples.isEmpty());

        // The counts come as JSON under keyValue: one message and one follower, both from A.
        BadgeNoticeBean notice = JsonUtils.fromJson(badges.get(0).getStringExtra("keyValue"), BadgeNoticeBean.class);
        assertEquals(1, notice.getBadge().getMsgCnt());
        assertEquals(1, notice.getBadge().getLoveMeCnt());
        assertEquals(1, storedAtBroadcast[0]); // the message list was reloaded before the broadcast
        // A is a contact through the message and a followed user through B's follow, so A appears
        // in both online lists.
        BadgeNoticeBean.FriendUplineBean upline = JsonUtils.fromJson(online.get(0).getStringExtra("keyValue"), BadgeNoticeBean.class).getFriendUpline();
        assertEquals(Collections.singletonList(a), upline.getContact());
        assertEquals(Collections.singletonList(a), upline.getMyLove());
        // The couple payload is parsed with a plain Gson; the first couple listed must be A.
        CoupleBean couple = new Gson().fromJson(couples.get(0).getStringExtra("keyValue"), CoupleBean.class);
        assertEquals(a, couple.getCoupleList().get(0).getCoupleUid());

        // clearing the message and follower badges
        BadgeScheduler.clearBadge("msg");
        // Clearing goes to the server, so each try asks the server again until both counts read 0.
        BadgeScheduler.clearBadge("loveMe");
        Users.await(() -> {
            BadgeNoticeBean.BadgeBean now = NetworkMgr.getRequest().syncServer("[]", "true", 0).blockingFirst().getData().getBadge();
            return now.getMsgCnt() == 0 && now.getLoveMeCnt() == 0;
        });
    }

    @Test
    public void inTheBackgroundASyncNotifiesThePrivateMessageAndTheNewFollower() {
        // A writes to and follows B, then B signs in without any screen being created, so the app
        // still counts as in the background when the syncs run.
        int a = Users.register("male");
        int b = Users.register("female");
        send(a, b, "你好");
        assertEquals(0, NetworkMgr.getRequest().addLove(b).blockingFirst().getCode());
        Users.signIn(b);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(BaseApplication.inBackground); // no screen started
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a sync is let through once every 3 s; a notification that an earlier test's late answer posts does not count
        Users.await(() -> {
            // Notifications are looked up by tag and id: the tag is the kind (msg or follow), the
            // id is the sender's uid.
            boolean both = shadowOf(manager).getNotification("msg", a) != null && shadowOf(manager).getNotification("follow", a) != null;
            // A sync is asked for only while either notification is missing; a request the 3 s
            // gate lets nothing through for is simply tried again on a later pass.
            if (!both) BadgeScheduler.syncServer(app, 0);
            return both;
        });
        Notification msg = shadowOf(manager).getNotification("msg", a);
        assertNotNull(msg);
        // A new user's name here is 用户 followed by the uid, so both title and text are built from
        // a.
        assertEquals("用户" + a, shadowOf(msg).getContentTitle().toString());
        assertEquals("用户" + a + " 给你发了一条私信", shadowOf(msg).getContentText().toString());
        // The notification's tap intent opens ChatAct with the sender's uid, landing in that
        // conversation.
        Intent open = shadowOf(msg.contentIntent).getSavedIntent();
        assertEquals("cn.renrarel.ui.contact.ChatAct", open.getComponent().getClassName());
        assertEquals(a, open.getIntExtra("uid", 0));
        Notification follow = shadowOf(manager).getNotification("follow", a);
        assertEquals("用户" + a + " 关注了你", shadowOf(follow).getContentText().toString());
    }

    @Test
    public void theMainScreensTickerShowsNewMessagesFriendsOnlineAndNewFollowersUnlessTurnedOff() {
        int a = Users.register("male");
        int b = Users.register("female");
        send(a, b, "晚上好");
        assertEquals(0, NetworkMgr.getRequest().addLove(b).blockingFirst().getCode());
        Users.signIn(b);
        // The main screen is started with B signed in, so the ticker shows B's news about A.
        MainHost main = Robolectric.buildActivity(MainHost.class).setup().get();

        // a new message (the sync's "haveNewMsg"): a tap opens the chat
        BadgeScheduler.getMessage(null);
        // The ticker shows one row at a time; the wait is for the row the new message adds.
        Users.await(() -> main.msgTicker.getChildCount() == 1);
        assertEquals("用户" + a + " 给你发了一条私信", ((TextView) main.msgTicker.findViewById(R.id.msg)).getText().toString());
        Screens.save(main);
        // Tapping the row starts the chat with A and removes the row from the ticker.
        main.msgTicker.getChildAt(0).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.contact.ChatAct", chat.getComponent().getClassName());
        assertEquals(a, chat.getIntExtra("uid", 0));
        assertEquals(0, main.msgTicker.getChildCount());

        // a contact and a followed user online: the followed one is named (as "him" to a woman)
        BroadcastHelper.sendLocalBroadcast(main, "friendUpline", "{\"friendUpline\":{\"contact\":[" + a + "]}}");
        Users.await(() -> main.msgTicker.getChildCount() == 1);
        assertEquals("你的联系人上线啦", ((TextView) main.msgTicker.findViewById(R.id.msg)).getText().toString());
        BroadcastHelper.sendLocalBroadcast(main, "friendUpline", "{\"friendUpline\":{\"contact\":[" + a + "],\"myLove\":[" + a + "]}}");
        Users.await(() -> "你喜欢的他上线啦".equals(((TextView) main.msgTicker.findViewById(R.id.msg)).getText().toString()));

        // a new follower (the main screen asks on a love-me count): a tap opens their space
        new FollowPresenter(new NewLoveMeHandler(main, main.msgTicker)).load();
        Users.await(() -> ("用户" + a + " 喜欢了你").equals(((TextView) main.msgTicker.findViewById(R.id.msg)).getText().toString()));
        // The tap on the follower row must open A's person-space route, checked through
        // FollowTest.opened.
        main.msgTicker.getChildAt(0).performClick();
        FollowTest.opened("/ezdx/PersonSpaceAct", a);

        // the ticker goes by itself after a while
        BroadcastHelper.sendLocalBroadcast(main, "friendUpline", "{\"friendUpline\":{\"contact\":[" + a + "]}}");
        Users.await(() -> main.msgTicker.getChildCount() == 1);
        // Advancing the main looper by 6 seconds runs the ticker's timed removal without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(0, main.msgTicker.getChildCount());

        // popups turned off in the settings: nothing shows
        SpUtils.put("isAllowDialog", false);
        BroadcastHelper.sendLocalBroadcast(main, "friendUpline", "{\"friendUpline\":{\"contact\":[" + a + "]}}");
        // Users.settle is called before the check, so a row that the broadcast would add has had
        // its chance to appear.
        Users.settle();
        assertEquals(0, main.msgTicker.getChildCount());
        // The screen is still running, so ignoring the notice did not end it.
        assertFalse(main.isFinishing());
    }
}
