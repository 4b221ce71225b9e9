/*
 * Exercises the me tab fragment hosted in a bare HostAct: the header built from the signed-in
 * profile, the menu rows and the screens they start, the banner of users who follow the current
 * user, and the redraw on a payment broadcast. meTab attaches the fragment and idles the looper.
 * tap clears the shared click timestamp so each tap counts. opened drains the started intents from
 * both the application and host queues, plus the router's "no screen for" log lines. Each test
 * signs up through Session, and @After signs out because stored keys outlive a test.
 */
package cn.renrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import app.callbacks.GiftInfoObserver;
import app.core.BroadcastHelper;
import app.core.SpUtils;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.ui.me.MyGift;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.match.HostAct;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.me.MeFragment;

/** The me tab: header, menu, the loves-me banner and the redraw after a payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi") // a phone's density: the tab sizes its footers in pixels
public class MeTabTest {

    @After
    public void signOut() {
        Session.signOut();
    }

    /** The me tab in a plain screen, as the main screen shows it. */
    static MeFragment meTab() {
        HostAct host = Robolectric.buildActivity(HostAct.class).setup().get();
        MeFragment tab = new MeFragment();
        // commitNow attaches the fragment synchronously. Idling then runs whatever the tab posted
        // to the main looper while being created, before the tab is handed back.
        host.getSupportFragmentManager().beginTransaction().add(HostAct.CONTAINER, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** Taps a view as after a pause: the fast-tap window (500 ms of the wall clock) has passed. */
    static void tap(View view) {
        // Zeroing the shared last-click time makes the next click look far outside the 500 ms
        // window, however little time has really passed.
        app.core.CommonUtils.lastClickTime = 0;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens started since the last call: class names, or the path of a route whose screen is not built. */
    static List<String> opened(MeFragment tab) {
        List<String> out = new ArrayList<>();
        // Screens may be started through the application context or through the host activity, so
        // both queues are drained. getNextStartedActivity removes each intent it returns, so the
        // next call sees only newer starts.
        for (Intent i; (i = shadowOf(BaseApplication.instance).getNextStartedActivity()) != null; ) out.add(i.getComponent().getClassName());
        for (Intent i; (i = shadowOf(tab.activity).getNextStartedActivity()) != null; ) out.add(i.getComponent().getClassName());
        // A route without a built screen leaves only a Router log line. The path after the prefix
        // is added in place of a class name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Router")) if (item.msg.startsWith("no screen for ")) out.add(item.msg.replace("no screen for ", ""));
        // Clearing the log keeps one path from being reported again on the next call.
        ShadowLog.clear();
        return out;
    }

    @Test
    public void headerShowsTheUserAndEachMenuItemOpensItsScreen() {
        PersonInfo me = Session.signUp("male");
        MeFragment tab = meTab();
        Screens.report(tab.activity);
        SettingTest.picture(tab.activity, "MeFragment");
        assertEquals(me.getNick(), tab.nameTv.getText().toString());
        // The id line is the app name, then "ID：", then the uid. For example, uid 123 gives the
        // app name followed by "ID：123".
        assertEquals(tab.getString(R.string.app_name) + "ID：" + me.getUid(), tab.uidTv.getText().toString());
        assertEquals(View.GONE, tab.vipBadge.getVisibility());
        // A fresh user is no member and has no gold, so the VIP footer shows the not-opened text
        // and gold shows 0.
        assertEquals("未开通", tab.vipItem.getFooter());
        assertEquals("0", tab.goldItem.getFooter());
        // Discards whatever the tab started during setup, so each check below sees only the tapped
        // row's screen.
        opened(tab);

        tap(tab.infoItem);
        assertEquals("[cn.renrarel.ui.me.MyInfoAct]", opened(tab).toString());
        tap(tab.vipItem.rootLayout);
        // peek leaves the intent queued, so the following opened() call still lists it.
        Intent vip = shadowOf(BaseApplication.instance).peekNextStartedActivity();
        assertEquals("vip", vip.getStringExtra("type"));
        assertEquals("[cn.renrarel.ui.membership.MembershipAct]", opened(tab).toString());
        tap(tab.goldItem.rootLayout);
        assertEquals("[cn.renrarel.ui.membership.GoldAct]", opened(tab).toString());
        tap(tab.momentsItem.rootLayout);
        assertEquals("[cn.renrarel.ui.discover.MomentsAct]", opened(tab).toString());
        tap(tab.giftItem.rootLayout);
        assertEquals("[cn.renrarel.ui.me.MyGift]", opened(tab).toString());
        tap(tab.hotlineItem.rootLayout);
        assertEquals("[cn.renrarel.ui.me.HotlineAct]", opened(tab).toString());
        tap(tab.activity.findViewById(R.id.companyLayout));
        assertEquals("[cn.renrarel.ui.me.CompanyInfoAct]", opened(tab).toString());
        tap(tab.activity.findViewById(R.id.add_photo_btn));
        assertEquals("[cn.renrarel.ui.discover.MomentPostAct]", opened(tab).toString());

        // settings and the follows screen answer the tab
        tap(tab.settingItem.rootLayout);
        // Settings and follows are started for a result on the host. They land in the for-result
        // queue, not in the plain queues that opened drains.
        ShadowActivity.IntentForResult settings = shadowOf(tab.activity).getNextStartedActivityForResult();
        assertEquals("cn.renrarel.ui.me.SettingAct", settings.intent.getComponent().getClassName());
        tap(tab.loveItem.rootLayout);
        ShadowActivity.IntentForResult follows = shadowOf(tab.activity).getNextStartedActivityForResult();
        assertEquals("cn.renrarel.ui.contact.FollowAct", follows.intent.getComponent().getClassName());
        // a second tap within the fast-tap window opens nothing
        opened(tab);
        // This tap zeroes the click time and opens the hotline. The immediate performClick after
        // it falls inside the window, so only one HotlineAct is listed.
        tap(tab.hotlineItem.rootLayout);
        tab.hotlineItem.rootLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cn.renrarel.ui.me.HotlineAct]", opened(tab).toString());
    }

    @Test
    public void newFollowersFillTheBannerABadgeReloadsItAndTheFollowsScreenClearsIt() {
        PersonInfo me = Session.signUp("male");
        int lin = Session.register("female");
        // register leaves requests going out as the new user, so this follow is made by that user
        // toward the signed-up one.
        NetworkMgr.getRequest().addLove(me.getUid()).blockingFirst();
        // Switches back before the tab loads, so the banner asks for this user's followers.
        Session.actAs(me.getUid());
        MeFragment tab = meTab();
        // The follower list is fetched off the main thread, so this polls until it holds the one
        // follower.
        Session.waitFor(() -> tab.loveMeList.size() == 1);
        assertEquals(lin, tab.loveMeList.get(0).getUid());
        SettingTest.picture(tab.activity, "MeFragment-loveMe");
        assertTrue(Screens.texts(tab.loveItem).toString(), Screens.texts(tab.loveItem).contains("用户" + lin + " 喜欢了你"));

        // another follower: the badge loop's count makes the tab ask again; known ones stay once
        int zhou = Session.register("female");
        NetworkMgr.getRequest().addLove(me.getUid()).blockingFirst();
        Session.actAs(me.getUid());
        // A badge count of 0 must not trigger a reload. After half a second of looper time the
        // list still has one entry, although the server now has two followers.
        BroadcastHelper.sendLocalBroadcast(tab.activity, "badgeType", "{\"badge\":{\"loveMeCnt\":0}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, tab.loveMeList.size());
        // A positive count makes the tab fetch again. The known follower is kept once and the new
        // one appended, giving two entries with the newcomer second.
        BroadcastHelper.sendLocalBroadcast(tab.activity, "badgeType", "{\"badge\":{\"loveMeCnt\":1}}");
        Session.waitFor(() -> tab.loveMeList.size() == 2);
        assertEquals(zhou, tab.loveMeList.get(1).getUid());

        // the follows screen answers 456 when the new followers were seen
        tap(tab.loveItem.rootLayout);
        ShadowActivity.IntentForResult follows = shadowOf(tab.activity).getNextStartedActivityForResult();
        // Result code 456 from the follows screen tells the tab the followers were seen, so it
        // empties the banner list. The intent data is null.
        shadowOf(tab.activity).receiveResult(follows.intent, 456, null);
        assertEquals(0, tab.loveMeList.size());
    }

    @Test
    public void aPaidMembershipShowsInTheHeaderOnPaySuccess() throws Exception {
        PersonInfo me = Session.signUp("female");
        MeFragment tab = meTab();
        // the user pays for three months (the test marks the order paid on the stand-in)
        String orderNo = NetworkMgr.getRequest().getProductAliOrder("svip-3").blockingFirst().getData().getOrderNo();
        HttpURLConnection paid = (HttpURLConnection) new URL(System.getProperty("ezdx.host") + "_test/orders/" + orderNo + "/paid").openConnection();
        paid.setRequestMethod("POST");
        assertEquals(200, paid.getResponseCode());
        // Reloading the profile is what brings in the membership. The tab itself is not redrawn
        // until the broadcast.
        BaseApplication.instance.refreshUserInfo();
        Session.waitFor(() -> BaseApplication.userInfo.isVip());

        // A "paySuccess" broadcast carrying "fail" must leave the header untouched, even though
        // the profile is already a member.
        BroadcastHelper.sendLocalBroadcast(tab.activity, "paySuccess", "fail");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未开通", tab.vipItem.getFooter());
        BroadcastHelper.sendLocalBroadcast(tab.activity, "paySuccess", "success");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.vipBadge.getVisibility());
        PersonInfo.MemberBean member = BaseApplication.userInfo.getMember().get(0);
        // The footer shows the first membership's due date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(member.getDue()), tab.vipItem.getFooter());
        assertEquals(me.getUid(), BaseApplication.userInfo.getUid());
        SettingTest.picture(tab.activity, "MeFragment-vip");
    }

    @Test
    public void myGiftsListTheReceivedGiftsWithTheirSendersAndTheSenderCardLeadsToTheirSpace() {
        PersonInfo me = Session.signUp("male");
        int lin = Session.register("female");
        NetworkMgr.getRequest().addLove(me.getUid()).blockingFirst();
        Session.actAs(me.getUid());
        NetworkMgr.getRequest().addLove(lin).blockingFirst();
        // lin gives the free couple gift
        Session.actAs(lin);
        // Fetches the free couple gift's id as the follower. Sending one of it with the "free"
        // kind must answer code 0.
        int giftId = NetworkMgr.getRequest().getCouple().blockingFirst().getData().getGiftId();
        assertEquals(0, NetworkMgr.getRequest().sendGift(me.getUid(), giftId, 1, "free").blockingFirst().getCode());
        Session.actAs(me.getUid());
        // the gift catalogue, as the main screen caches it
        new GiftInfoObserver(null, null).onSuccess(NetworkMgr.getRequest().getGiftData(0).blockingFirst());
        String giftName = null;
        // giftName stays null if no catalogue entry has the id, and the contains check below then
        // fails.
        for (GiftInfo.InfoListBean g : ((GiftInfo) SpUtils.get("giftInfo")).getInfoList()) if (g.getId() == giftId) giftName = g.getGiftName();

        MeFragment tab = meTab();
        tap(tab.giftItem.rootLayout);
        // The gift screen was started through the application context. Its intent is built into a
        // real MyGift so the list loads.
        MyGift screen = Robolectric.buildActivity(MyGift.class, shadowOf(BaseApplication.instance).getNextStartedActivity()).setup().get();
        Session.waitFor(() -> screen.adapter.getItemCount() == 1);
        Screens.report(screen);
        List<String> texts = Screens.texts(screen.recyclerView);
        // Each gift row shows the gift name and the day it was received, here today as yyyy-MM-dd.
        assertTrue(texts.toString(), texts.contains(giftName) && texts.contains(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

        // Tapping the sender's avatar in the first row opens a card dialog naming the sender.
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(card.getWindow().getDecorView()).contains("用户" + lin));
        SettingTest.picture(screen, "MyGift-card");
        // Clears the log so that opened() reports only what the card's button starts.
        ShadowLog.clear();
        card.findViewById(R.id.pos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(card.isShowing());
        // The confirm button closes the card and starts the sender's space screen, which shows up
        // in the application queue that opened drains.
        assertEquals("[cn.renrarel.ui.match.PersonAct]", opened(tab).toString());
    }
}
