/*
 * Walks the older start, sign-up and account screens under Robolectric, pressing their buttons and
 * checking the toasts, dialogs, stored values and server state that follow. Most tests sign in
 * first through signIn. It starts ApiServer, runs the real code-and-register requests through
 * NetworkMgr and stores the new uid under userId in SpUtils. SMS codes are read back with
 * ApiServer.smsCode, and NEXT gives each test a phone number not used earlier in the run. Screens
 * open through open, which also grants window focus, and slow replies are polled with Old.await.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.db.DbHelper;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.AppConfig;
import cn.renrarel.ui.AboutAct;
import cn.renrarel.ui.BindingPhoneAct;
import cn.renrarel.ui.UserCheckAct;
import cn.renrarel.ui.ChangePsdAct;
import cn.renrarel.ui.FeedbackAct;
import cn.renrarel.ui.NetOperatorActivity;
import cn.renrarel.ui.SmsVerifyActivity;
import cn.renrarel.ui.TestAct;

/**
 * The older version's start, sign-up and account screens as a user of the program meets them,
 * on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
    /**
     * For example, with a seed of 41 the first increment gives 42, which %08d formats as 00000042,
     * so signIn would use 13900000042.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 900000) + 1);

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() {
        int me = signIn("male");
        Activity act = open(ChangePsdAct.class, new Intent());
        act.findViewById(R.id.btn_register).performClick();
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        // The test takes the member ID as text to be the starting password.
        type(act, R.id.edit_old_password, "" + me);
        type(act, R.id.edit_new_password1, "secret1");
        type(act, R.id.edit_new_password2, "secret2");
        act.findViewById(R.id.btn_register).performClick();
        // The mismatch toast is read right after idling, with no wait on the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(act, R.id.edit_old_password, "wrong");
        // With the repeat fixed, only the old password is wrong, so the server's reply decides the
        // next toast.
        type(act, R.id.edit_new_password2, "secret1");
        act.findViewById(R.id.btn_register).performClick();
        Old.await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(act, R.id.edit_old_password, "" + me);
        act.findViewById(R.id.btn_register).performClick();
        Old.await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change closes the screen.
        assertTrue(act.isFinishing());
        // the member ID is no longer the password
        Activity again = open(ChangePsdAct.class, new Intent());
        type(again, R.id.edit_old_password, "" + me);
        type(again, R.id.edit_new_password1, "secret3");
        type(again, R.id.edit_new_password2, "secret3");
        again.findViewById(R.id.btn_register).performClick();
        Old.await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackIsSentAndKeptAsAMailToTheServiceDesk() {
        int me = signIn("female");
        Activity act = open(FeedbackAct.class, new Intent());
        assertEquals("feedback@mail.example", ((TextView) act.findViewById(R.id.fb_tv_mail)).getText().toString());
        act.findViewById(R.id.fb_btn_send).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        type(act, R.id.fb_ed_feedback, "希望增加更多城市");
        act.findViewById(R.id.fb_btn_send).performClick();
        // The field is cleared on tap, before the send finishes and the screen closes.
        assertEquals("", ((EditText) act.findViewById(R.id.fb_ed_feedback)).getText().toString());
        Old.await(act::isFinishing);
        // The sent text is also expected in the local tb_mail table under this user's id. Only the
        // contact column is checked, for 1000.
        Cursor c = DbHelper.getInstance(act).getReadableDatabase().rawQuery(
                "SELECT contact, sender FROM tb_mail WHERE myid = ? AND content = ?", new String[]{"" + me, "希望增加更多城市"});
        assertTrue(c.moveToFirst());
        assertEquals(1000, c.getInt(0));
        c.close();
    }

    @Test
    public void aboutShowsTheVersionAndFindsNoNewerRelease() {
        signIn("male");
        Activity act = open(AboutAct.class, new Intent());
        // Only the ending is checked: the version name 1.0 follows a label and a space.
        assertTrue(((TextView) act.findViewById(R.id.about_app_ver_name)).getText().toString().endsWith(" 1.0"));
        act.findViewById(R.id.about_rl_check_upgrate).performClick();
        // The upgrade check replies asynchronously, so the dialog is polled for.
        Old.await(() -> dialogShows("没有发现新版本。"));
    }

    @Test
    public void aFinishedUpgradeDownloadHandsTheInstallerItsApk() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The apk is written to the app's external Downloads directory under the name set as
        // pending below.
        java.io.File apk = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "new.apk");
        java.nio.file.Files.write(apk.toPath(), new byte[]{1, 2, 3});
        AppConfig2 cfg = AppConfig2.getInstance();
        // The pending ID 7 and file name must match the broadcast, which carries the same ID as a
        // long extra.
        cfg.pendingDownloadId = 7;
        cfg.pendingApkName = "new.apk";
        new cn.renrarel.DownloadReceiver().onReceive(app,
                new Intent("android.intent.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", 7L));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI rather than a file path. Reading it through the
        // resolver returns the three bytes written above.
        assertEquals("content", install.getData().getScheme());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(3, in.available());
        }
    }

    @Test
    public void phoneBillPurchaseSendsACodeAndChecksItButStaysUnpaid() throws Exception {
        signIn("male");
        Activity op = open(NetOperatorActivity.class,
                new Intent().putExtra("productId", 32404).putExtra("amount", 10));
        assertEquals("购买服务：至尊会员VIP", ((TextView) op.findViewById(R.id.tv_product_name)).getText().toString());
        op.findViewById(R.id.ll_pay_option2).performClick();
        // Option 2 opens the SMS verification screen with type 1, whose title the test expects to
        // read 移动.
        Intent next = shadowOf(op).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", -1));
        org.robolectric.android.controller.ActivityController<SmsVerifyActivity> screen =
                Robolectric.buildActivity(SmsVerifyActivity.class, next).setup().windowFocusChanged(true);
        Activity act = screen.get();
        assertEquals("移动", ((TextView) act.findViewById(R.id.top_bar_title)).getText().toString());
        // An empty phone is refused at once, so the toast is read without waiting.
        type(act, R.id.input_phone, "");
        act.findViewById(R.id.send_code_btn).performClick();
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        // 137 plus eight digits from NEXT makes an eleven-digit number not used earlier in this
        // run.
        String phone = "137" + String.format("%08d", NEXT.incrementAndGet());
        type(act, R.id.input_phone, phone);
        act.findViewById(R.id.send_code_btn).performClick();
        Old.await(() -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        String code = ApiServer.smsCode(phone);
        assertNotNull(code);
        type(act, R.id.input_code, code);
        act.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A correct code only moves the flow on: the screen now waits for a payment password by
        // SMS.
        assertEquals("请等待支付密码短信！", ShadowToast.getTextOfLatestToast());
        // the texted payment password, as the SMS receiver hands it on
        android.os.Handler h = handler(act);
        h.obtainMessage(5, payPassword(phone)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The wrong code is built to differ from the real one: 111111 when the code is 000000, and
        // 000000 otherwise.
        type(act, R.id.input_code, code.equals("000000") ? "111111" : "000000");
        act.findViewById(R.id.submit_btn).performClick();
        Old.await(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()));
        type(act, R.id.input_code, code);
        act.findViewById(R.id.submit_btn).performClick();
        Old.await(() -> "支付失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // leaving the screen stops its SMS receiver
        screen.pause().stop().destroy();
        // Once the screen is destroyed, no receiver may remain registered for SMS_RECEIVED.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
    }

    @Test
    public void phoneCheckSendsACodeAndVerifiesIt() {
        signIn("female");
        Activity act = open(UserCheckAct.class, new Intent());
        // Five digits fail the length and prefix rule, which the dialog states.
        type(act, R.id.usercheck_ed_mobile, "12345");
        act.findViewById(R.id.usercheck_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog("电话号码输入错误，手机号长度11位，且必须以13、15或18开始");
        String phone = "138" + String.format("%08d", NEXT.incrementAndGet());
        type(act, R.id.usercheck_ed_mobile, phone);
        act.findViewById(R.id.usercheck_btn_send).performClick();
        Old.await(() -> "请耐心等待短信...".equals(ShadowToast.getTextOfLatestToast()));
        String code = ApiServer.smsCode(phone);
        // The same rule as in the payment test makes this code differ from the real one.
        type(act, R.id.usercheck_ed_verifcode, code.equals("000000") ? "111111" : "000000");
        act.findViewById(R.id.usercheck_btn_ok).performClick();
        Old.await(() -> dialogShows("验证码验证失败，请查收短信，重新输入验证码"));
        type(act, R.id.usercheck_ed_verifcode, code);
        act.findViewById(R.id.usercheck_btn_ok).performClick();
        Old.await(() -> dialogShows("手机号认证成功"));
        // mobileVerified is a static flag on AppConfig that the success path sets to 1.
        assertEquals(1, AppConfig.mobileVerified);
    }

    @Test
    public void bindingAPhoneSendsACodeAndBindsItToOneUserOnly() {
        signIn("male");
        String phone = "135" + String.format("%08d", NEXT.incrementAndGet());
        Activity act = open(BindingPhoneAct.class, new Intent());
        // With the field empty the toast comes at once, with no wait.
        act.findViewById(R.id.binding_send_btn).performClick();
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        type(act, R.id.binding_ed_phonenum, phone);
        act.findViewById(R.id.binding_send_btn).performClick();
        Old.await(() -> dialogShows("获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。"));
        String code = ApiServer.smsCode(phone);
        type(act, R.id.binding_ed_verificationcode, code.equals("000000") ? "111111" : "000000");
        act.findViewById(R.id.binding_ok_btn).performClick();
        Old.await(() -> dialogShows("请检查并重新输入验证码。如果仍然有问题请1小时候后重新获取验证码。"));
        type(act, R.id.binding_ed_verificationcode, code);
        act.findViewById(R.id.binding_ok_btn).performClick();
        Old.await(act::isFinishing);
        assertEquals(phone, AppConfig.phoneNum);
        // the number now shows as bound, and another user cannot bind it
        Activity again = open(BindingPhoneAct.class, new Intent().putExtra("phonenum", phone));
        assertEquals("当前绑定的手机号： " + phone, ((TextView) again.findViewById(R.id.binding_tv)).getText().toString());
        // Signing in as a second user replaces userId, so the next binding attempt runs as her.
        signIn("female");
        Activity other = open(BindingPhoneAct.class, new Intent());
        type(other, R.id.binding_ed_phonenum, phone);
        other.findViewById(R.id.binding_send_btn).performClick();
        Old.await(() -> dialogShows("获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。"));
        // Even the right code must not bind a number another user holds. The same error dialog
        // appears and the screen stays open.
        type(other, R.id.binding_ed_verificationcode, ApiServer.smsCode(phone));
        other.findViewById(R.id.binding_ok_btn).performClick();
        Old.await(() -> dialogShows("请检查并重新输入验证码。如果仍然有问题请1小时候后重新获取验证码。"));
        assertTrue(!other.isFinishing());
    }

    @Test
    public void aPhoneTypedWithTheCountryCodeIsBoundAsItsElevenDigits() {
        signIn("female");
        String phone = "135" + String.format("%08d", NEXT.incrementAndGet());
        Activity act = open(BindingPhoneAct.class, new Intent());
        // The code is looked up under the bare eleven digits, so the test passes only if the 86
        // prefix is stripped before the request.
        type(act, R.id.binding_ed_phonenum, "86" + phone);
        act.findViewById(R.id.binding_send_btn).performClick();
        Old.await(() -> dialogShows("获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。"));
        type(act, R.id.binding_ed_verificationcode, ApiServer.smsCode(phone));
        act.findViewById(R.id.binding_ok_btn).performClick();
        Old.await(act::isFinishing);
        assertEquals(phone, AppConfig.phoneNum);
    }

    @Test
    public void phoneCodeSignsInTheMobilesUserOrSignsANewMobileUp() throws Exception {
        String held = "137" + String.format("%08d", NEXT.incrementAndGet());
        String fresh = "137" + String.format("%08d", NEXT.incrementAndGet());
        int holder = signIn("male", held);
        // userId is removed so that only the code sign-in below can set it again.
        SpUtils.remove("userId");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        Activity act = askCode(held);
        signInWith(act, ApiServer.smsCode(held).equals("000000") ? "111111" : "000000");
        Old.await(() -> dialogShows("验证码验证失败，请查收短信，重新输入验证码"));
        signInWith(act, ApiServer.smsCode(held));
        Old.await(act::isFinishing);
        // The held number signs back in as its holder, and MainAct is started next.
        assertEquals("" + holder, SpUtils.getString("userId"));
        assertEquals(cn.renrarel.ui.MainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // a mobile nobody holds: the sex is asked, then the mobile gets an account of its own
        SpUtils.remove("userId");
        Activity init = askCode(fresh);
        signInWith(init, ApiServer.smsCode(fresh));
        // A number with no account brings up the sex dialog; the test waits until its female
        // option exists.
        Old.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sexdialog_radio_female) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sexdialog_radio_female).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        // userId stays empty until the sign-up reply stores the new uid.
        Old.await(() -> SpUtils.getString("userId").length() > 0);
        int uid = Integer.parseInt(SpUtils.getString("userId"));
        String profile = Old.request("GET", uid, "usr/" + uid);
        // The profile JSON is matched as text, with a space after the colon.
        assertTrue(profile, uid != holder && profile.contains(fresh) && profile.contains("\"sex\": \"female\""));
    }

    @Test
    public void sexDialogWithNothingTickedSignsANewMobileUpAsAMan() throws Exception {
        // ApiServer is started directly because no signIn call runs before the start screen.
        ApiServer.start();
        String fresh = "137" + String.format("%08d", NEXT.incrementAndGet());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        Activity init = askCode(fresh);
        signInWith(init, ApiServer.smsCode(fresh));
        Old.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn) != null);
        // OK is pressed with nothing ticked, and the account is expected to be male.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        Old.await(() -> SpUtils.getString("userId").length() > 0);
        int uid = Integer.parseInt(SpUtils.getString("userId"));
        assertTrue(Old.request("GET", uid, "usr/" + uid).contains("\"sex\": \"male\""));
    }

    /**
     * Opens the start screen, types the mobile and asks for a code. It waits until the login
     * button is enabled and the server holds a code for that number, since signInWith needs both.
     */
    private static Activity askCode(String mobile) {
        Activity act = open(cn.renrarel.ui.InitAct.class, new Intent());
        type(act, R.id.init_phonenum_ed, mobile);
        act.findViewById(R.id.init_vercode_btn).performClick();
        Old.await(() -> act.findViewById(R.id.init_login_btn).isEnabled() && ApiServer.smsCode(mobile) != null);
        return act;
    }

    private static void signInWith(Activity act, String code) {
        type(act, R.id.init_vercode_ed, code);
        act.findViewById(R.id.init_login_btn).performClick();
    }

    @Test
    public void loadItemCountsRequestsAndKeepsTheScreenUntilStopped() {
        signIn("male");
        TestAct act = open(TestAct.class, new Intent());
        act.findViewById(R.id.test_item_one_button).performClick();
        TextView value = act.findViewById(R.id.test_item_one_value);
        // Each poll moves the looper clock a second so the screen's repeating loads run, until the
        // count leaves 0.
        Old.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return !value.getText().toString().startsWith("次数 0 ");
        });
        // While running, the button reads 停止 and back is refused.
        assertEquals("停止", ((TextView) act.findViewById(R.id.test_item_one_button)).getText().toString());
        act.onBackPressed();
        assertEquals("先停止所有测试项目才能退出", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.test_item_one_button).performClick();
        Old.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return "开始".equals(((TextView) act.findViewById(R.id.test_item_one_button)).getText().toString());
        });
        // Stopping must leave an error count of 0.
        assertTrue(value.getText().toString(), value.getText().toString().contains("错误 0 "));
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /**
     * Only a showing dialog counts. The text is searched for among what Screens.texts returns for
     * its decor view.
     */
    private static boolean dialogShows(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains(text);
    }

    private static void assertDialog(String text) {
        assertTrue(text, dialogShows(text));
    }

    /** Opens a screen as Android does, window focus included (the older screens show messages only with it). */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Reads BaseAct's private handler field by reflection, since the test has no other way to
     * reach the screen's handler.
     */
    private static android.os.Handler handler(Activity act) throws Exception {
        java.lang.reflect.Field f = cn.renrarel.ui.BaseAct.class.getDeclaredField("handler");
        f.setAccessible(true);
        return (android.os.Handler) f.get(act);
    }

    /**
     * Scans each file under target whose name starts with api-server-test- and keeps the last word
     * of the last matching line. It returns null when no line matches.
     */
    private static String payPassword(String phone) throws Exception {
        String pwd = null;
        for (File f : new File("target").listFiles((d, n) -> n.startsWith("api-server-test-"))) {
            for (String line : Files.readAllLines(f.toPath())) {
                if (line.startsWith("SMS pay password for " + phone + ": ")) pwd = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return pwd;
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Registers a user by phone through the program's requests and signs the device in as the program does. */
    private static int signIn(String sex) {
        // 139 plus eight digits from NEXT.
        return signIn(sex, "139" + String.format("%08d", NEXT.incrementAndGet()));
    }

    /**
     * Runs the real sign-up sequence: ask for a signup code, report it back, then register by
     * mobile, with each step required to return code 0. blockingFirst waits for each reply, so the
     * uid is ready on return.
     */
    private static int signIn(String sex, String phone) {
        ApiServer.start();
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        int uid = NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
        SpUtils.put("userId", uid);
        return uid;
    }

}
