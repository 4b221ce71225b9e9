/*
 * Tests PhoneLoginAct against the local API server: the checks on the number and code made before
 * anything is sent, the code button's lock while the countdown runs, and a full login for a user
 * registered beforehand. ApiServer.smsCode reads back the code the server issued for a number, or
 * null when none was asked for. That lets a test type either the real code or one that is sure to
 * be wrong.
 */
package cn.renrarel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.SpUtils;
import app.presenter.CountdownTask;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.ui.login.PhoneLoginAct;

/** The phone login screen: number and code checks, the code countdown, a known user's login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void server() {
        ApiServer.start();
        Login.freshClicks();
    }

    @After
    public void signOut() {
        Login.signOut();
    }

    @Test
    public void numberAndCodeAreCheckedBeforeAnythingIsSent() {
        PhoneLoginAct act = Robolectric.buildActivity(PhoneLoginAct.class).setup().get();
        // The code button stays disabled until the number field has text. A ten-digit number
        // enables it but is rejected on click, and changing the text clears that error, as the
        // null check shows.
        assertFalse(act.getCodeBtn.isEnabled());
        act.phoneEdit.setText("1390000000");
        assertTrue(act.getCodeBtn.isEnabled());
        Login.click(act.getCodeBtn);
        assertEquals("手机号错误", act.phoneInputLayout.getError().toString());
        act.phoneEdit.setText("23900000000");
        act.codeEdit.setText("123456");
        assertNull(act.phoneInputLayout.getError());
        Login.click(act.loginBtn);
        assertEquals("手机号错误", act.phoneInputLayout.getError().toString());

        // A valid number with a two-digit code is refused before sending, and the null code shows
        // that no code request reached the server.
        String phone = Login.newPhone();
        act.phoneEdit.setText(phone);
        act.codeEdit.setText("12");
        Login.click(act.loginBtn);
        assertEquals("验证码错误", act.codeInputLayout.getError().toString());
        assertNull(ApiServer.smsCode(phone));

        // a wrong code of the right form is the stand-in's answer
        Login.click(act.getCodeBtn);
        Login.await("the code", () -> !act.getCodeBtn.isEnabled());
        assertEquals("获取短信验证码成功", ShadowToast.getTextOfLatestToast());
        // Whichever code the server issued, the other of 000000 and 111111 is typed. That makes
        // the code wrong but six digits long, so it gets past the local check and the refusal
        // comes back as a toast.
        act.codeEdit.setText("000000".equals(ApiServer.smsCode(phone)) ? "111111" : "000000");
        Login.click(act.loginBtn);
        Login.await("the answer", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
    }

    @Test
    public void aSentCodeLocksTheCodeButtonForSixtySeconds() {
        PhoneLoginAct act = Robolectric.buildActivity(PhoneLoginAct.class).setup().get();
        // A CountdownTask built on the screen's presenter lets the test advance the countdown
        // itself, without waiting on real time.
        CountdownTask tick = new CountdownTask(act.presenter);
        act.phoneEdit.setText(Login.newPhone());
        Login.click(act.getCodeBtn);
        Login.await("the code", () -> !act.getCodeBtn.isEnabled());
        // the screen's own one-second timer ticks the same countdown too, so only the form is fixed
        tick.run();
        Login.idle(0);
        // The pattern accepts any remaining count from 0 to 59 seconds, since the screen's own
        // timer may already have ticked; after one tick, for example, the text reads 59秒后可重新获取验证码.
        assertTrue(act.member_tv.getText().toString().matches("[1-5]?[0-9]秒后可重新获取验证码"));
        assertFalse(act.getCodeBtn.isEnabled());
        // At most sixty more ticks run out the countdown. The loop stops as soon as the button is
        // enabled again, and by then the countdown text must be an empty string.
        for (int i = 0; i < 60 && !act.getCodeBtn.isEnabled(); i++) {
            tick.run();
            Login.idle(0);
        }
        assertTrue(act.getCodeBtn.isEnabled());
        assertEquals("", act.member_tv.getText().toString());
    }

    @Test
    public void knownUserLogsInAndTheSessionIsRefreshed() {
        String phone = Login.newPhone();
        // The user is registered and then signed out, so the screen sees a known number with no
        // stored session.
        int uid = Login.registeredUser(phone, "male");
        Login.signOut();
        PhoneLoginAct act = Robolectric.buildActivity(PhoneLoginAct.class).setup().get();
        // typed with spaces around it, the number counts as without them
        act.phoneEdit.setText(" " + phone + " ");
        Login.click(act.getCodeBtn);
        Login.await("the code", () -> !act.getCodeBtn.isEnabled());
        act.codeEdit.setText(ApiServer.smsCode(phone));
        Login.click(act.loginBtn);
        Login.await("the login", act::isFinishing);
        // Success finishes with RESULT_OK and stores the uid and the trimmed number, but starts no
        // screen of its own; on that result the login screen is the one that routes to the main
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(uid, SpUtils.get("userId"));
        assertEquals(phone, SpUtils.get("phone"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Login.await("the profile", () -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == uid);
    }
}
