/*
 * Robolectric tests of the member, gold, membership-service, mobile-binding and certification
 * screens against the server. signIn writes "userId" to SpUtils and reloads the static
 * BaseApplication.userInfo, and the screens read that together with the static AppConfig fields.
 * Because this state is shared between tests, each test signs in first. Purchases run through
 * payByCard: product page, then PayAct, then its UpmpAct tab, then UpmpPlugin. Orders are checked
 * through the "old/orders" endpoint, and only the "_test/orders/{no}/paid" call marks one paid.
 * Certification steps upload files through the multipart upload helper or feed a prepared file to
 * the recorder through VideoRecorderView.setClip, then poll Old.await on AppConfig statuses.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.ui.AccountAct;
import cn.renrarel.ui.AvatarManagerAct;
import cn.renrarel.ui.CertificationAct;
import cn.renrarel.ui.CertificationIDcardAct;
import cn.renrarel.ui.CertificationVideoAct;
import cn.renrarel.ui.GoldCenterAct;
import cn.renrarel.ui.GoldFreeAct;
import cn.renrarel.ui.MemberAct;
import cn.renrarel.ui.MemberServiceAct;
import cn.renrarel.ui.MemberServiceSendMailAct;
import cn.renrarel.ui.MemberServiceVIPAct;
import cn.renrarel.ui.NewMemSerMailAct;
import cn.renrarel.ui.NewPayAct;
import cn.renrarel.ui.PayAct;
import cn.renrarel.ui.UpmpAct;
import cn.renrarel.ui.VideoPlayerAct;
import cn.renrarel.ui.VideoRecordAct;
import cn.renrarel.ui.VideoRecorderView;
import cn.renrarel.ui.login.PhoneLoginAct;
import com.unionpay.upmp.UpmpPlugin;

/**
 * The older version's member, gold, membership and certification screens on the program's user
 * and the API stand-in: purchases reach the pay stand-ins and stay unpaid; only the test-only call
 * pays an order; the video certification records a given clip (no camera here), uploads and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAndCertificationTest {

    @Test
    public void goldVipAndSendMailPageOrderTheirProductByBankCardAndTheOrdersStayUnpaid() throws Exception {
        // Each payByCard call leaves one more unpaid order on the server.
        int me = signIn("male");
        GoldCenterAct gold = open(GoldCenterAct.class);
        // A new user starts with zero gold.
        assertEquals("我的金币 : 0", text(gold, R.id.tv_gold_myGold));
        // Each call passes the row to tap, the product id PayAct must receive, and the product
        // name the server order must carry.
        payByCard(me, gold, R.id.rl_gold_100, 3224, "100金币");
        payByCard(me, open(MemberServiceVIPAct.class), R.id.layout_100, 32402, "VIP会员");
        payByCard(me, open(MemberServiceSendMailAct.class), R.id.layout_sendmail_200, 32304, "写信包月");
        JSONObject profile = new JSONObject(Old.request("GET", me, "usr/" + me)).getJSONObject("data");
        // After three orders, none of them paid, the profile still has no gold and no VIP.
        assertEquals(0, profile.getInt("gold"));
        assertFalse(profile.getBoolean("vip"));
    }

    @Test
    public void vipPaidByBankCardShowsOnTheMemberPageRightAfterThePayment() throws Exception {
        int me = signIn("male");
        UpmpAct upmp = payByCard(me, open(MemberServiceVIPAct.class), R.id.layout_100, 32402, "VIP会员");
        // This is the user's only order, so index 0 is the one just placed.
        String no = orders(me).getJSONObject(0).getString("orderno");
        // The test-only call is made as user 0 and answers code 0 when the order is marked paid.
        assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + no + "/paid")).getInt("code"));
        // The plugin's result is switched to success for this one call and reset in finally, so
        // other tests get back the default cancel.
        UpmpPlugin.setResultForTest("success");
        try {
            UpmpPlugin sdk = Robolectric.buildActivity(UpmpPlugin.class, new Intent().putExtra("tn", "tn-" + no)).setup().get();
            // Request code 10 is the one payByCard also uses to hand the plugin's result back to
            // UpmpAct.
            shadowOf(upmp).callOnActivityResult(10, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        } finally {
            UpmpPlugin.setResultForTest(null);
        }
        // On success the enclosing PayAct finishes; in payByCard's cancelled case it stays open.
        Old.await(upmp.getParent()::isFinishing);
        MemberAct member = open(MemberAct.class);
        // The member page selects its VIP mark once the reloaded profile shows VIP.
        Old.await(() -> member.findViewById(R.id.rb_vip).isSelected());
    }

    /** Taps the row, goes through PayAct's bank-card tab to the plugin stand-in, which cancels: the order stays unpaid. */
    private static UpmpAct payByCard(int me, Activity page, int row, int productId, String name) throws Exception {
        // Tapping the product row must start PayAct carrying the expected product_id.
        page.findViewById(row).performClick();
        Intent payIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(PayAct.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(productId, payIntent.getIntExtra("product_id", 0));
        // PayAct is built from the exact Intent the page started.
        PayAct pay = Robolectric.buildActivity(PayAct.class, payIntent).setup().get();
        // Robolectric does not run a tab's activity: it is started as the tab starts it, with PayAct as its parent
        ActivityController<UpmpAct> child = Robolectric.buildActivity(UpmpAct.class,
                shadowOf(shadowOf(pay.getTabHost()).getSpecByTag("upmp")).getContentAsIntent());
        shadowOf(child.get()).setParent(pay);
        UpmpAct upmp = child.setup().get();
        upmp.findViewById(R.id.payButton).performClick();
        Intent[] plugin = new Intent[1];
        // The order request runs asynchronously before the plugin starts, so the wait polls the
        // application's queue of started activities.
        Old.await(() -> (plugin[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UpmpPlugin.class.getName(), plugin[0].getComponent().getClassName());
        JSONObject order = orders(me).getJSONObject(0);
        assertEquals(name, order.getString("productname"));
        // The plugin gets the transaction number as "tn-" followed by the server's order number.
        assertEquals("tn-" + order.getString("orderno"), plugin[0].getStringExtra("tn"));
        UpmpPlugin sdk = Robolectric.buildActivity(UpmpPlugin.class, plugin[0]).setup().get();
        shadowOf(upmp).callOnActivityResult(10, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // The sleep plus idle let the cancel result, and any network call it starts, settle before
        // the order status is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Status 0 means the order is still unpaid after the cancel.
        assertEquals(0, orders(me).getJSONObject(0).getInt("status"));
        assertFalse(pay.isFinishing());
        return upmp;
    }

    @Test
    public void vipAndSendMailMonthShowOnlyOncePaidForThenOnTheirPagesAndTheMemberPage() throws Exception {
        int me = signIn("female");
        // A non-VIP user sees an empty expiry text.
        assertEquals("", text(open(MemberServiceVIPAct.class), R.id.tv_time));
        MemberAct member = open(MemberAct.class);
        assertFalse(member.findViewById(R.id.rb_vip).isSelected());
        for (String product : new String[] {"32401", "32301"}) {
            // Orders are placed straight through the API and paid with the test-only call,
            // bypassing the payment screens.
            String no = new JSONObject(Old.request("POST", me, "old/upmp/order?productId=" + product)).getJSONObject("data").getString("orderId");
            assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + no + "/paid")).getInt("code"));
        }
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        // Both the VIP flag and sendMailStatus 2 must come from the reloaded profile before the
        // pages are opened.
        Old.await(() -> BaseApplication.userInfo.isVip() && AppConfig.sendMailStatus == 2);
        // The expected expiry is today plus 30 days: 30 × 86,400,000 ms = 2,592,000,000 ms,
        // formatted as yyyy-MM-dd. startsWith ignores anything after the day.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
        assertTrue(text(open(MemberServiceVIPAct.class), R.id.tv_time).startsWith("我的VIP会员有效期：" + day));
        assertTrue(text(open(MemberServiceSendMailAct.class), R.id.time).startsWith("写信包月有效期：" + day));
        member = open(MemberAct.class);
        assertTrue(member.findViewById(R.id.rb_vip).isSelected());
        // With both services paid, the member page selects the VIP and the nickname marks but not
        // rb_om.
        assertTrue(member.findViewById(R.id.rb_ft_nickname).isSelected());
        assertFalse(member.findViewById(R.id.rb_om).isSelected());
    }

    @Test
    public void monthlyPlansAreTheVipProductsAndOneGoesToAlipayAndStaysUnpaid() throws Exception {
        int me = signIn("male");
        NewMemSerMailAct plans = open(NewMemSerMailAct.class);
        ListView list = plans.findViewById(R.id.membermsg_lv_list);
        // three plans and the expiry footer, which a non-member does not see
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(View.GONE, plans.findViewById(R.id.mss_tv_deadline).getVisibility());
        // The first plan maps to payitem "svip-1" with tp "baoyue".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent payIntent = shadowOf(plans).getNextStartedActivity();
        assertEquals(NewPayAct.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("svip-1", payIntent.getStringExtra("payitem"));
        assertEquals("baoyue", payIntent.getStringExtra("tp"));
        // payResults is static, so stale entries from earlier tests are cleared before the wait
        // below reads it.
        BaseApplication.payResults.clear();
        NewPayAct pay = Robolectric.buildActivity(NewPayAct.class, payIntent).setup().get();
        pay.findViewById(R.id.newpay_btn_alipay).performClick();
        // The Alipay path reports its outcome as a single-entry map, here aliPay → aliPayCancel.
        Old.await(() -> BaseApplication.payResults.contains(java.util.Collections.singletonMap("aliPay", "aliPayCancel")));
        assertEquals("svip-1", orders(me).getJSONObject(0).getString("payitem"));
        // The server order keeps the plan's payitem and does not reach status 1.
        assertFalse(orders(me).getJSONObject(0).getInt("status") == 1);
    }

    @Test
    public void memberPageLinksAndBindsTheMobileWithTheTextedCode() throws Exception {
        int me = signIn("male");
        MemberAct member = open(MemberAct.class);
        // The member page shows the uid as its id text.
        assertEquals("" + me, text(member, R.id.tv_my_id));
        member.findViewById(R.id.layout_account_manager).performClick();
        assertEquals(AccountAct.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        member.findViewById(R.id.layout_service).performClick();
        MemberServiceAct services = Robolectric.buildActivity(MemberServiceAct.class, shadowOf(member).getNextStartedActivity()).setup().get();
        services.findViewById(R.id.layout_vip).performClick();
        assertEquals(MemberServiceVIPAct.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
        services.findViewById(R.id.layout_ft_nickname).performClick();
        assertEquals(MemberServiceSendMailAct.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());

        EditText phone = member.findViewById(R.id.et_phone_number);
        // Eleven digits beginning with "12" fail the prefix rule stated in the dialog.
        phone.setText("12345678901");
        member.findViewById(R.id.bt_bind_phone_numbers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("电话号码输入错误，手机号长度11位，且必须以13、15、18或17开始。", dialogMessage());
        // "139" plus the uid padded to eight digits gives a valid, per-user number; for example,
        // uid 42 gives 13900000042.
        String mobile = "139" + String.format("%08d", me);
        phone.setText(mobile);
        member.findViewById(R.id.bt_bind_phone_numbers).performClick();
        Old.await(() -> "获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。".equals(dialogMessage()));
        EditText code = member.findViewById(R.id.et_code_input);
        // A code containing a letter is rejected in a dialog.
        code.setText("12a456");
        member.findViewById(R.id.bt_do_code_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查并重新输入验证码。如果仍然有问题请1小时候后重新获取验证码。", dialogMessage());
        // ApiServer.smsCode returns the code the server issued for that number, so binding
        // succeeds with it.
        code.setText(ApiServer.smsCode(mobile));
        member.findViewById(R.id.bt_do_code_verify).performClick();
        Old.await(() -> mobile.equals(AppConfig.phoneNum));
        // phoneNumStat becomes 1 once binding succeeds, and the server profile holds the number.
        assertEquals(1, AppConfig.phoneNumStat);
        assertEquals(mobile, new JSONObject(Old.request("GET", me, "usr/" + me)).getJSONObject("data").getString("mobile"));
    }

    @Test
    public void freeGoldIsRefusedAsGoldComesOnlyFromAPaidOrderAndTasksOpenTheirScreens() throws Exception {
        int me = signIn("female");
        GoldCenterAct center = open(GoldCenterAct.class);
        center.findViewById(R.id.b_gold_free).performClick();
        // Window focus is given so the screen finishes the setup that waits for focus.
        GoldFreeAct free = Robolectric.buildActivity(GoldFreeAct.class, shadowOf(center).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        free.findViewById(R.id.tv_gold_oneKey).performClick();
        Old.await(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the status label still shows the padded claim text.
        assertEquals("  领取  ", text(free, R.id.tv_gold_oneKeyStatus));
        // The refused claim left the server-side gold at zero.
        assertEquals(0, new JSONObject(Old.request("GET", me, "usr/" + me)).getJSONObject("data").getInt("gold"));
        free.findViewById(R.id.tv_gold_uploadAvatar).performClick();
        assertEquals(AvatarManagerAct.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoCertificationRecordsTheClipUploadsItShowsItPendingAndItPlays() throws Exception {
        int me = signIn("female");
        // without an avatar the recorder does not open: the dialog leads to the avatar screen
        CertificationVideoAct video = open(CertificationVideoAct.class);
        // With no avatar, tapping play opens a dialog instead of the recorder.
        video.findViewById(R.id.iv_play_vedio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button of that dialog leads to the avatar screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AvatarManagerAct.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        // An upload of type 1 gives the user a new avatar, which the refreshed profile must show
        // before the recorder is reachable.
        upload("old/upload?type=1&uid=" + me, clip(64));
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshUserInfo();
        Old.await(() -> !BaseApplication.userInfo.getNewAvatar().isEmpty());

        CertificationAct hub = open(CertificationAct.class);
        hub.findViewById(R.id.certification_ll_idcard).performClick();
        assertEquals(CertificationIDcardAct.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.certification_ll_video).performClick();
        // The video screen is built from the Intent the hub started.
        video = Robolectric.buildActivity(CertificationVideoAct.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        video.findViewById(R.id.iv_play_vedio).performClick();
        Intent recIntent = shadowOf(video).getNextStartedActivity();
        // The recorder Intent carries type "certicication", spelled as the screen expects it.
        assertEquals("certicication", recIntent.getStringExtra("type"));
        // The video screen finishes once it has started the recorder.
        assertTrue(video.isFinishing());

        File clip = clip(4096);
        // The recorder is given this file as its output, since no camera records here.
        VideoRecorderView.setClip(clip);
        // The camera feature is declared so the recorder does not refuse to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        VideoRecordAct rec = Robolectric.buildActivity(VideoRecordAct.class, recIntent).setup().windowFocusChanged(true).get();
        // held for one second: too short, nothing is sent
        record(rec, 1);
        assertEquals("视频时间过短，请重新录制...", ShadowToast.getTextOfLatestToast());
        // The short take uploaded nothing: the server's newVideoPath is still empty.
        assertEquals("", new JSONObject(Old.request("GET", me, "old/usr")).getJSONObject("data").getString("newVideoPath"));
        record(rec, 4);
        // videoStatus 2 is the state the hub shows as under review.
        Old.await(() -> AppConfig.videoStatus == 2);
        Old.await(() -> "您的短视频已上传，一般会在30分钟内审核完成！".equals(dialogMessage()));
        assertEquals(View.VISIBLE, open(CertificationVideoAct.class).findViewById(R.id.tv_video_chking).getVisibility());
        assertEquals("审核中", text(open(CertificationAct.class), R.id.tv_certify_video_status));

        // the user's own video (the one under review) plays in the player
        Old.await(() -> AppConfig.hasNewVideo());
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Each media player created from now on reports a 4000 ms duration and is collected so its
        // state can be read.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
            players.add(shadow);
        });
        // The player opens the video of the given uid, here the user's own.
        Robolectric.buildActivity(VideoPlayerAct.class, new Intent().putExtra("uid", me)).setup();
        Old.await(() -> !players.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The file the player fetched, located through DateUtil, must hold exactly the bytes of
        // the recorded clip.
        File fetched = new File(util.DateUtil.getVideoPath(AppConfig.newVideoPath, 52));
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(clip.toPath()), java.nio.file.Files.readAllBytes(fetched.toPath())));
    }

    @Test
    public void certificationsUnderReviewAndTheBoundMobileStayAfterSigningInAgain() throws Exception {
        int me = signIn("female");
        // An upload of type 3 leads to idCardStatus 2 (under review) after the next sign-in.
        upload("old/upload?type=3&uid=" + me, clip(64));
        // signed out as the settings screen does it, then in again
        SpUtils.remove("userId");
        signIn(me);
        // The ID-card status comes from the profile loaded on sign-in, not from state left in
        // memory.
        Old.await(() -> AppConfig.idCardStatus == 2);
        CertificationAct hub = open(CertificationAct.class);
        assertEquals("审核中", text(hub, R.id.tv_certify_id_status));
        // While under review, the ID-card row no longer reacts to taps.
        assertFalse(hub.findViewById(R.id.certification_ll_idcard).isClickable());
        // The mobile shows as verified because the registered user already has a mobile on the
        // server.
        assertEquals("已认证", text(hub, R.id.tv_certify_mobile_status));
    }

    @Test
    public void switchingAccountByPhoneLoadsTheOlderProfileOfTheUserSignedIn() throws Exception {
        int her = signIn("female");
        upload("old/upload?type=3&uid=" + her, clip(64));
        String phone = new JSONObject(Old.request("GET", her, "usr/" + her)).getJSONObject("data").getString("mobile");
        signIn("male");
        AccountAct account = open(AccountAct.class);
        account.findViewById(R.id.switching_account_layout).performClick();
        // The negative button of the switch dialog goes on to the phone login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        PhoneLoginAct login = Robolectric.buildActivity(PhoneLoginAct.class, shadowOf(account).getNextStartedActivity()).setup().get();
        login.phoneEdit.setText(phone);
        // The code issued at registration is kept so the wait below can tell when a new code has
        // been sent.
        String signUpCode = ApiServer.smsCode(phone);
        login.getCodeBtn.performClick();
        // The login code only counts once the server has issued a code different from the one
        // before.
        Old.await(() -> !signUpCode.equals(ApiServer.smsCode(phone)));
        login.codeEdit.setText(ApiServer.smsCode(phone));
        login.loginBtn.performClick();
        Old.await(login::isFinishing);
        // After login, the profile loaded for her must carry her ID-card review status.
        Old.await(() -> AppConfig.idCardStatus == 2);
        assertEquals("审核中", text(open(CertificationAct.class), R.id.tv_certify_id_status));
    }

    /** Holds the shoot button for the given seconds: the bar's animation runs (its first frame drawn here) and the clock with it. */
    private static void record(VideoRecordAct rec, int seconds) {
        View shoot = rec.findViewById(R.id.shoot_iv);
        // The long press starts recording and the progress bar's animation.
        shoot.performLongClick();
        // Computing one transformation starts the animation's clock, since Robolectric draws no
        // frames.
        rec.findViewById(R.id.mProbar).getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
        // Idles the main looper for the hold time plus 100 ms; for example, 4 seconds gives 4100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 100));
        // A synthetic ACTION_UP on the button ends the hold, and recording stops there.
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user, signed in on this device as the program stores it, with the profile loaded. */
    private static int signIn(String sex) {
        return signIn(Old.register(sex));
    }

    private static int signIn(int me) {
        // userInfo is cleared first, so the wait below only passes on a fresh load for this uid
        // and not on the previous user's profile.
        BaseApplication.userInfo = null;
        SpUtils.put("userId", me);
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == me);
        return me;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Every screen gets window focus after setup, as the gold and recorder screens need it.
        return Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown; otherwise it returns the latest dialog's
        // message as text.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static JSONArray orders(int uid) throws Exception {
        // Reads the user's orders as a JSON array under data.orders.
        return new JSONObject(Old.request("GET", uid, "old/orders")).getJSONObject("data").getJSONArray("orders");
    }

    /** A file of the given size, standing for what the camera recorded. */
    private static File clip(int size) throws Exception {
        File f = File.createTempFile("clip", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        byte[] data = new byte[size];
        // The bytes follow i mod 256, so the byte-for-byte comparison after playback catches any
        // change to the content.
        for (int i = 0; i < size; i++) data[i] = (byte) i;
        java.nio.file.Files.write(f.toPath(), data);
        return f;
    }

    private static void upload(String path, File file) throws Exception {
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(null, file)).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ApiServer.start() + path).post(body).build()).execute()) {
            // This upload endpoint reports success with code 200, unlike the code 0 of the
            // test-only pay call.
            assertEquals(200, new JSONObject(r.body().string()).getInt("code"));
        }
    }
}
