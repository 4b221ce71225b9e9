/*
 * Tests the settings screen and the hotline feedback screen against the test server. The helpers
 * idle the main looper around each click so debounced views accept it, tap a row's inner
 * rootLayout, wait for a toast text, save a named screenshot, and press one button of the latest
 * AlertDialog. The tests bind a phone and log back in with it, check what logout clears locally,
 * delete an account, check row values and links, and send feedback. @After signs out because
 * stored keys outlive a test.
 */
package cn.renrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import app.core.SpUtils;
import app.core.UnreadManager;
import app.db.DaoMaster;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.BrowserAct;
import cn.renrarel.ui.login.LoginAct;
import cn.renrarel.ui.login.PhoneLoginAct;
import cn.renrarel.ui.me.HotlineAct;
import cn.renrarel.ui.me.MeFragment;
import cn.renrarel.ui.me.SafetyGuideAct;
import cn.renrarel.ui.me.SettingAct;

/** Settings and the hotline: bind a phone, log out and back in, delete the account, the rows; feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

    @After
    public void signOut() {
        Session.signOut();
    }

    static void tap(android.view.View view) {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets the click debouncer re-arm
        view.performClick();
        // Idling after the click runs what the click posted, such as a dialog or a started screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void row(Activity screen, int id) {
        // The click goes to the row's inner rootLayout view, not to the row's own id.
        tap(screen.findViewById(id).findViewById(R.id.rootLayout));
    }

    static void waitToast(String text) {
        // Toasts follow server answers that arrive off the main thread, so this polls until the
        // latest toast reads exactly the given text.
        Session.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Saves the screen (and its dialog) as target/screens/NAME.png. */
    static void picture(Activity screen, String name) {
        java.io.File png = Screens.save(screen);
        // Renames the file that Screens.save wrote, giving each picture a fixed name in the same
        // folder.
        png.renameTo(new java.io.File(png.getParentFile(), name + ".png"));
    }

    /** Confirms (or not) the dialog that a row opened; its buttons' labels are blank in the code, the buttons show. */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // isShown checks that the chosen button is actually visible on screen before it is tapped.
        assertTrue(((AlertDialog) dialog).getButton(which).isShown());
        tap(((AlertDialog) dialog).getButton(which));
    }

    @Test
    public void newUserBindsAPhoneWithTheTextedCodeLogsOutAndLogsBackInWithIt() {
        PersonInfo me = Session.signUpByWeChat("female");
        // settings open from the me tab and answer it
        MeFragment tab = MeTabTest.meTab();
        MeTabTest.tap(tab.settingItem.rootLayout);
        ShadowActivity.IntentForResult settings = shadowOf(tab.activity).getNextStartedActivityForResult();
        SettingAct screen = Robolectric.buildActivity(SettingAct.class, settings.intent).setup().get();
        // A WeChat sign-up has no mobile yet, so the phone row's footer starts empty.
        assertEquals("", screen.phone_item.getFooter());

        row(screen, R.id.phone_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phoneEdit = dialog.findViewById(R.id.phone_edit);
        EditText codeEdit = dialog.findViewById(R.id.code_edit);
        Button getCode = dialog.findViewById(R.id.get_code_btn);
        // a wrong number: the server's message; no code is sent
        phoneEdit.setText("1234");
        tap(getCode);
        waitToast("bad mobile");
        assertTrue(getCode.isEnabled());

        String phone = Session.newPhone();
        phoneEdit.setText(phone);
        tap(getCode);
        waitToast("获取短信验证码成功");
        // Once a code is sent, the button is disabled while its countdown runs.
        assertFalse(getCode.isEnabled());
        String code = ApiServer.smsCode(phone);
        // Picks a six-digit code that surely differs from the real one: "111111" if the real code
        // is "000000", otherwise "000000".
        codeEdit.setText("000000".equals(code) ? "111111" : "000000");
        tap(dialog.findViewById(R.id.bind_btn));
        waitToast("短信验证码错误");
        // A wrong code keeps the dialog open for another try.
        assertTrue(dialog.isShowing());
        picture(screen, "SettingAct-bindPhone");

        codeEdit.setText(code);
        tap(dialog.findViewById(R.id.bind_btn));
        waitToast("绑定成功");
        assertFalse(dialog.isShowing());
        // The bound mobile reaches the cached profile asynchronously. The server copy is checked
        // after it.
        Session.waitFor(() -> phone.equals(BaseApplication.userInfo.getMobile()));
        assertEquals(phone, Session.fromServer().getMobile());

        // log out: the confirm closes settings with 1000 and forgets the user; the tab opens the login screen
        row(screen, R.id.logout_item);
        picture(screen, "SettingAct-logout");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(1000, shadowOf(screen).getResultCode());
        // Logout removes the stored user id and the cached profile.
        assertNull(SpUtils.get("userId"));
        assertNull(BaseApplication.userInfo);
        // Result code 1000 fed back to the host makes it finish and start LoginAct.
        shadowOf(tab.activity).receiveResult(settings.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(tab.activity.isFinishing());
        Intent loginIntent = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), loginIntent.getComponent().getClassName());

        // back in with the bound phone
        LoginAct login = Robolectric.buildActivity(LoginAct.class, loginIntent).setup().get();
        // LoginAct shows a dialog first. Its positive button is pressed before the login buttons
        // are used.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        login.agreeCheck.setChecked(true);
        tap(login.findViewById(R.id.phoneLoginBtn));
        ShadowActivity.IntentForResult phoneLogin = shadowOf(login).getNextStartedActivityForResult();
        PhoneLoginAct phoneScreen = Robolectric.buildActivity(PhoneLoginAct.class, phoneLogin.intent).setup().get();
        phoneScreen.phoneEdit.setText(phone);
        tap(phoneScreen.getCodeBtn);
        // The get-code button turning disabled signals that the code was sent, so the code can now
        // be read from the test server.
        Session.waitFor(() -> !phoneScreen.getCodeBtn.isEnabled());
        phoneScreen.codeEdit.setText(ApiServer.smsCode(phone));
        tap(phoneScreen.loginBtn);
        Session.waitFor(phoneScreen::isFinishing);
        // Feeding the phone screen's result back makes LoginAct finish and hand over to the main
        // screen.
        shadowOf(login).receiveResult(phoneLogin.intent, shadowOf(phoneScreen).getResultCode(), null);
        assertTrue("the login screen hands over to the main screen", login.isFinishing());
        // Logging in with the bound phone yields the same uid as the WeChat sign-up.
        assertEquals(me.getUid(), SpUtils.get("userId"));
        Session.waitFor(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == me.getUid());
        assertEquals(phone, BaseApplication.userInfo.getMobile());
    }

    @Test
    public void logoutClearsTheLocalDataAndTheStoreShowsNoMessagesUntilTheUserIsBack() {
        PersonInfo me = Session.signUp("male");
        // Fills four local keys with placeholder values so the logout can be seen to remove them.
        for (String key : new String[]{"contactList", "myInfo", "lastGetMsgTime", "matchData"}) SpUtils.put(key, "x");
        SettingAct screen = Robolectric.buildActivity(SettingAct.class).setup().get();
        UnreadManager store = UnreadManager.getInstance(screen);
        MsgBean msg = new MsgBean();
        msg.setMsgId(1);
        msg.setOwnerUid(me.getUid());
        msg.setFromUid(7);
        msg.setToUid(me.getUid());
        msg.setMsgTp("txt");
        msg.setContent("hi");
        msg.setSendTime(new Date());
        // Inserts one text message owned by the current user straight into the store's database,
        // with no network involved.
        new DaoMaster(store.getDatabase()).newSession().msgBeanDao.insertOrReplaceInTx(Collections.singletonList(msg));
        assertEquals(1, store.getMessages().size());

        // "no" keeps everything
        row(screen, R.id.logout_item);
        // The negative answer leaves the screen open and the user id stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        assertEquals(me.getUid(), SpUtils.get("userId"));

        row(screen, R.id.logout_item);
        answer(DialogInterface.BUTTON_POSITIVE);
        for (String key : new String[]{"userId", "contactList", "myInfo", "lastGetMsgTime", "matchData"}) assertNull(key, SpUtils.get(key));
        // The store filters messages by the stored user id. With no id it returns none, though the
        // row is still in the database.
        assertEquals(0, store.getMessages().size());
        // the store keeps each user's copies: back in, the messages are there again
        SpUtils.put("userId", me.getUid());
        assertEquals(1, store.getMessages().size());
    }

    @Test
    public void deleteAccountRemovesTheUserOnTheServerOnlyWhenConfirmed() {
        PersonInfo me = Session.signUp("female");
        SettingAct screen = Robolectric.buildActivity(SettingAct.class).setup().get();
        row(screen, R.id.delete_account_item);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Code 0 for the profile means the account still exists after the negative answer.
        assertEquals(0, NetworkMgr.getRequest().getUserInfo(String.valueOf(me.getUid())).blockingFirst().getCode());

        row(screen, R.id.delete_account_item);
        answer(DialogInterface.BUTTON_POSITIVE);
        Session.waitFor(screen::isFinishing);
        // Deleting finishes settings with the same 1000 code as logout.
        assertEquals(1000, shadowOf(screen).getResultCode());
        assertNull(SpUtils.get("userId"));
        // Signs a new user up so the lookup goes out as someone. The deleted uid then answers code
        // 1.
        Session.signUp("male");
        assertEquals("the server knows the user no more", 1, NetworkMgr.getRequest().getUserInfo(String.valueOf(me.getUid())).blockingFirst().getCode());
    }

    @Test
    public void rowsShowTheVersionKeepThePopupSwitchAndOpenTheirPages() {
        PersonInfo me = Session.signUp("male");
        SettingAct screen = Robolectric.buildActivity(SettingAct.class).setup().get();
        Screens.report(screen);
        assertEquals(me.getMobile(), screen.phone_item.getFooter());
        // The version row shows "1.0".
        assertEquals("1.0", screen.version_item.getFooter());
        assertTrue("the popup is on until switched off", screen.switch_btn.isChecked());
        screen.switch_btn.setChecked(false);
        // Turning the switch off stores Boolean.FALSE under "isAllowDialog" at once, and a freshly
        // built settings screen reads it back unchecked.
        assertEquals(Boolean.FALSE, SpUtils.get("isAllowDialog"));
        assertFalse(Robolectric.buildActivity(SettingAct.class).setup().get().switch_btn.isChecked());

        row(screen, R.id.acceptNotice);
        Intent notice = shadowOf(screen).getNextStartedActivity();
        // The notification row opens the system app-details page for this package, not an in-app
        // screen.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", notice.getAction());
        assertEquals("package:" + screen.getPackageName(), notice.getDataString());

        row(screen, R.id.security_item);
        assertEquals(SafetyGuideAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        for (int link : new int[]{R.id.serviceTv, R.id.privacyTv}) {
            tap(screen.findViewById(link));
            Intent web = shadowOf(BaseApplication.instance).getNextStartedActivity();
            assertEquals(BrowserAct.class.getName(), web.getComponent().getClassName());
            // Both the terms link and the privacy link open BrowserAct through the application,
            // with "isHandleSelf" set.
            assertTrue(web.getBooleanExtra("isHandleSelf", false));
        }
    }

    @Test
    public void hotlineSendsTheFeedbackToTheServiceDeskAndRefusesAnEmptyText() {
        Session.signUpByWeChat("male");
        HotlineAct screen = Robolectric.buildActivity(HotlineAct.class).setup().get();
        Screens.report(screen);
        tap(screen.findViewById(R.id.sendBtn));
        // An empty text only shows this toast and keeps the screen open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.editText.setText("希望增加更多城市");
        tap(screen.findViewById(R.id.sendBtn));
        // A sent feedback finishes the screen once the server has answered.
        Session.waitFor(screen::isFinishing);
        boolean kept = false;
        // Lists every message since a fixed early time and looks for one sent to the desk's uid
        // 1000 with the feedback text and type "txt". Using |= keeps the flag true once any
        // message matches.
        for (MsgBean m : NetworkMgr.getRequest().getMsgList("2020-01-01 00:00:00").blockingFirst().getData().getMsgList()) {
            kept |= m.getToUid() == 1000 && "希望增加更多城市".equals(m.getContent()) && "txt".equals(m.getMsgTp());
        }
        assertTrue("the desk has the feedback", kept);
    }
}
