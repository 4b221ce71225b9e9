/*
 * Robolectric tests for the app's start and hub: a simulated JPush "notification opened"
 * broadcast, the cover and launch screens, quick sign-up and mobile sign-up, the account screen,
 * emoji purchase, and the combined mail sync. Each test first registers users through Old.register
 * and writes the chosen id to SpUtils under "userId", because the screens read the signed-in user
 * from there. Navigation is checked by reading the next started activity from the application's or
 * an activity's shadow. State carries between steps through SpUtils, static AppConfig fields,
 * BaseApplication.userInfo and the static MainAct.tabHost, so the order of steps inside each test
 * matters.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import app.core.SpUtils;
import cn.jpush.android.api.JPushInterface;
import cn.renrarel.AppConfig;
import cn.renrarel.MailSvc;
import cn.renrarel.MsgCombineSvc;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.ui.CoverAct;
import cn.renrarel.ui.InitRecommendAct;
import cn.renrarel.ui.InitZdxActivity;
import cn.renrarel.ui.MainAct;

/**
 * The older version's hub and its start: the JPush tap, the cover screen's launch, the quick
 * sign-up, and the combined sync that brings another user's message into the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHubTest {

    /**
     * The Robolectric application all tests share; its shadow collects the activities each step
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the JPush "opened" action, limited to this package and carrying the package as its
     * category, with notification id 7. It then runs the main looper and returns whatever activity
     * the receiver started, or null if it started none.
     */
    private Intent tapNotification() {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        // The broadcast is delivered through the main looper, so without this idle the receiver
        // would not have run yet and no started activity would show.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushTapOpensTheHubOnTheMailTabForTheProgramsUserAndItsTabsSwitch() {
        int me = Old.register("male");
        // A stored id makes the tap lead to the hub rather than to sign-up.
        SpUtils.put("userId", me);
        Intent opened = tapNotification();
        assertEquals(MainAct.class.getName(), opened.getComponent().getClassName());
        // Index 2 is the mail tab that the tap asks for, passed as the "tab_idx" extra.
        assertEquals(2, opened.getIntExtra("tab_idx", -1));

        // The hub is built from the intent the tap produced, so its "tab_idx" extra decides the
        // starting tab.
        Robolectric.buildActivity(MainAct.class, opened).setup();
        // The hub keeps its TabHost in a static field, which is read only after setup has filled
        // it.
        TabHost tabs = MainAct.tabHost;
        assertEquals(2, tabs.getCurrentTab());
        MainAct.selectTab(0);
        assertEquals(0, tabs.getCurrentTab());
        // Tab tags are the tab indexes as strings, so tab 4 carries the tag "4".
        tabs.setCurrentTab(4);
        assertEquals("4", tabs.getCurrentTabTag());
        // After setup, AppConfig.userId holds the id that was stored in SpUtils.
        assertEquals(me, AppConfig.userId);
    }

    @Test
    public void withoutAUserThePushTapAndTheCoverLeadToTheQuickSignUp() {
        SpUtils.remove("userId");
        // Reloading after the removal clears the static id a previous test may have left behind;
        // otherwise the tap would still find a user.
        AppConfig.load();
        assertEquals(InitZdxActivity.class.getName(), tapNotification().getComponent().getClassName());
        // With no user, the cover also sends the user to the quick sign-up screen.
        Robolectric.buildActivity(CoverAct.class).setup();
        assertEquals(InitZdxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        int me = Old.register("female");
        SpUtils.put("userId", me);
        // The same cover, built again once an id is stored, opens the hub instead.
        Robolectric.buildActivity(CoverAct.class).setup();
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickSignUpAsksToConfirmTheSexThenSignsUpAndGoesOnToTheDaysPeople() throws Exception {
        SpUtils.remove("userId");
        Old.register("male"); // the stand-in runs
        // the signature the screen logs (a device always has one)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        // The signature is set on the package info before the screen is built, because the screen
        // reads it during setup.
        InitZdxActivity init = Robolectric.buildActivity(InitZdxActivity.class).setup().get();
        // Choosing a sex first brings up a confirm dialog, which appears only after the looper
        // runs.
        init.findViewById(R.id.init_btn_female).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "重新选择" keeps the screen as it is
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No sign-up happened: the removed key still reads as an empty string.
        assertEquals("", SpUtils.getString("userId"));

        init.findViewById(R.id.init_btn_female).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In this dialog the negative button is the one that confirms and starts the sign-up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The sign-up finishes asynchronously, so the test waits until an id has been stored.
        Old.await(() -> SpUtils.getString("userId").length() > 0);
        // Started activities are drained one by one until the recommend screen shows up, since
        // others may be queued ahead of it.
        Old.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && new android.content.ComponentName(app, InitRecommendAct.class).equals(next.getComponent());
        });
        int uid = Integer.parseInt(SpUtils.getString("userId"));
        // The new id is checked against a lower bound on the ids the API server hands out.
        assertTrue(uid > 10300000);
        // The server's profile for the new id records the sex that was chosen on screen.
        assertTrue(Old.request("GET", uid, "usr/" + uid).contains("\"sex\": \"female\""));
        // she reads as a woman on the next screen
        Old.await(() -> AppConfig.sex == 0);
        InitRecommendAct recommend = Robolectric.buildActivity(InitRecommendAct.class).setup().get();
        assertEquals(0, AppConfig.sex);
        // its recommendations' answer (the free service's offer, or leaving) lands here, not in the next test
        Old.await(() -> recommend.isFinishing()
                || org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.renrarel.ui.widget.FreeServiceDialog);
    }

    @Test
    public void anotherUsersMessageReachesTheCombinedSyncLandsInTheLocalStoreAndItsNotificationOpensTheMailTab() throws Exception {
        int me = Old.register("male");
        int her = Old.register("female");
        // She sends me a text message through the API; the Chinese content is URL-encoded as UTF-8
        // so it survives the query string.
        Old.request("POST", her, "msg?dstUid=" + me + "&tp=txt&content=" + URLEncoder.encode("你好", "UTF-8"));
        SpUtils.put("userId", me);
        Old.syncMail();
        // Exactly one message id in my local store shows the sync took her message.
        Old.await(() -> MailDao.getMsgIds(app, me).length == 1);
        assertNotNull(MailDao.getMails(app, me, her));
        assertEquals("你好", MailDao.getMails(app, me, her).get(0).content);
        // its notification opens the hub on the mail tab
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The sync also posts one notification, whose content intent is read back and used to open
        // the hub.
        Old.await(() -> shadowOf(nm).size() == 1);
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainAct.class, opened).setup();
        assertEquals(2, MainAct.tabHost.getCurrentTab());
    }

    @Test
    public void basicInfoRefusesAnEmptyNicknameThenSignsTheCheckedMobileUp() throws Exception {
        SpUtils.remove("userId");
        // A fresh mobile number for each run: "139" plus eight zero-padded digits taken from
        // nanoTime. For example, a remainder of 12345678 gives 13912345678.
        String phone = "139" + String.format("%08d", (int) (System.nanoTime() % 100000000));
        Old.register("male");
        // Asks the app's network layer for a sign-up SMS code for that number, blocking until the
        // answer arrives; code 0 means it was accepted.
        assertEquals(0, cn.renrarel.net.NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        // The basic-info screen receives the platform, the number and the code that ApiServer
        // reports for it. The focus change is delivered because the screen reacts to it.
        cn.renrarel.ui.BasicInfoAct info = Robolectric.buildActivity(cn.renrarel.ui.BasicInfoAct.class, new Intent()
                .putExtra("platform", "cellphone").putExtra("phone", phone).putExtra("code", cn.renrarel.ApiServer.smsCode(phone)))
                .setup().windowFocusChanged(true).get();
        // Submitting with the nickname field empty only shows a toast.
        info.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写昵称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) info.findViewById(R.id.info_ed_name)).setText("小周");
        info.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button confirms here, as on the quick sign-up screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Old.await(() -> SpUtils.getString("userId").length() > 0);
        int uid = Integer.parseInt(SpUtils.getString("userId"));
        String profile = Old.request("GET", uid, "usr/" + uid);
        // The profile body doubles as the failure message, so a mismatch shows what the server
        // returned.
        assertTrue(profile, profile.contains("小周") && profile.contains(phone));
    }

    @Test
    public void accountShowsTheMemberIdAndTheBoundMobile() {
        int me = Old.register("female");
        SpUtils.put("userId", me);
        cn.renrarel.ui.AccountAct account = Robolectric.buildActivity(cn.renrarel.ui.AccountAct.class).setup().get();
        android.widget.TextView bound = account.findViewById(R.id.account_binding_phone_status_tv);
        // The account screen fills the bound-mobile field asynchronously; the test waits until it
        // shows a number beginning with 138.
        Old.await(() -> bound.getText().toString().startsWith("138"));
        assertEquals("会员ID:" + me, ((android.widget.TextView) account.findViewById(R.id.account_tv_id)).getText().toString());
    }

    @Test
    public void emojiSetsOnSaleLoadIntoTheStoreAndOneIsBoughtWithGoldFromAPaidOrder() throws Exception {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        // The download service is created and started directly with start id 1, since Robolectric
        // does not run started services by itself.
        Robolectric.buildService(cn.renrarel.EmojiDownloadSvc.class).create().startCommand(0, 1);
        Old.await(() -> cn.renrarel.db.EmojiPackDao.getPacks(app, true) != null);
        // Three emoji sets are on sale in the local store after the download.
        assertEquals(3, cn.renrarel.db.EmojiPackDao.getPacks(app, true).size());

        // Creates a 100-gold order through the alipay endpoint and reads back its order number.
        String paid = new org.json.JSONObject(Old.request("POST", me, "pay/alipay?itemId=gold-100")).getJSONObject("data").getString("orderNo");
        // Marks that order paid through the server's test endpoint, sent with uid 0.
        Old.request("POST", 0, "_test/orders/" + paid + "/paid");
        ((cn.renrarel.BaseApplication) app).refreshUserInfo();
        Old.await(() -> cn.renrarel.BaseApplication.userInfo != null && cn.renrarel.BaseApplication.userInfo.getGold() == 100);
        AppConfig.load();
        cn.renrarel.ui.BuyEmojiAct buy = Robolectric.buildActivity(cn.renrarel.ui.BuyEmojiAct.class,
                new Intent().putExtra("emTitle", "爱心满满")).setup().windowFocusChanged(true).get();
        // Buying the set costs gold: the balance goes from 100 to 50 after the purchase succeeds.
        buy.findViewById(R.id.btn_Buy).performClick();
        Old.await(() -> "购买成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(Old.request("GET", me, "usr/" + me).contains("\"gold\": 50"));
    }

    @Test
    public void launchScreenShowsTheOfferedCoverThenSkipsToTheHubOrLeadsToTheOffer() throws Exception {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        cn.renrarel.ui.LaunchScreenAct skip = Robolectric.buildActivity(cn.renrarel.ui.LaunchScreenAct.class).setup().get();
        // The empty-cover text goes away once the offered cover has loaded.
        Old.await(() -> skip.findViewById(R.id.cover_empty_tv).getVisibility() == android.view.View.GONE);
        skip.findViewById(R.id.tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the countdown stopped with the skip: the hub opens once
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // no membership: the cover offers VIP, and a tap opens its page over the hub
        cn.renrarel.ui.LaunchScreenAct tap = Robolectric.buildActivity(cn.renrarel.ui.LaunchScreenAct.class).setup().get();
        Old.await(() -> tap.findViewById(R.id.cover_empty_tv).getVisibility() == android.view.View.GONE);
        // Tapping the cover starts several activities, so all of them are collected and the VIP
        // page is looked for among them.
        tap.findViewById(R.id.img_conver).performClick();
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (Intent next = shadowOf(tap).getNextStartedActivity(); next != null; next = shadowOf(tap).getNextStartedActivity()) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.contains(cn.renrarel.ui.MemberServiceVIPAct.class.getName()));
        assertTrue(tap.isFinishing());

        // a skip as soon as the screen shows (not yet drawn, so the cover's answer has not come): the
        // hub opens once, and the late answer starts no countdown that would open it again
        cn.renrarel.ui.LaunchScreenAct early = Robolectric.buildActivity(cn.renrarel.ui.LaunchScreenAct.class).create().start().resume().get();
        early.findViewById(R.id.tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A real sleep is used because the cover's answer comes from outside the main looper,
        // which idleFor cannot speed up.
        Thread.sleep(1000); // the time the cover's answer takes
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
