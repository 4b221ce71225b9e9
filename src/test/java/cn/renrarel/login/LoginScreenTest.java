/*
 * Drives the login screen under Robolectric against a local API server that is started before each
 * test, and signs the user out after each test so no stored login carries into the next one. One
 * test goes from the splash screen through the consent dialog, follows its agreement link into the
 * browser screen, and presses both login buttons with the consent box unticked and then ticked.
 * The other tests cover the double back press, the local registerSuccess broadcast, and a wxToken
 * kept in SpUtils. The screen consumes that token when it starts and either opens the register
 * screen or logs in.
 */
package cn.renrarel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.BroadcastHelper;
import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.ui.BrowserAct;
import cn.renrarel.ui.SplashAct;
import cn.renrarel.ui.login.LoginAct;
import cn.renrarel.ui.login.PhoneLoginAct;
import cn.renrarel.ui.login.RegisterAct;

/** The login screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreenTest {

    @Before
    public void server() {
        // The tests below build screens that send requests during setup, so the server has to be
        // up first.
        ApiServer.start();
        Login.freshClicks();
    }

    @After
    public void signOut() {
        Login.signOut();
    }

    @Test
    public void consentLinksOpenTheWebPageAndBothLoginsWaitForTheConsentBox() {
        Screens screens = new Screens();
        LoginAct login = (LoginAct) screens.start(SplashAct.class);
        // The splash screen leaves the login screen with the consent dialog showing. Its text1
        // view holds the consent text, and the first clickable span must cover the agreement
        // title, book-title brackets included.
        TextView consent = ShadowDialog.getLatestDialog().findViewById(R.id.text1);
        Spanned text = (Spanned) consent.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // "同意" closes the dialog; its link opens the web page
        Login.click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        // Accepting the dialog dismisses it but leaves the screen's own agree box unticked, which
        // is why both logins are still refused further down.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The browser intent is read from the application shadow. It must name BrowserAct, carry
        // the agreement title, and have isHandleSelf set to true.
        links[0].onClick(consent);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserAct.class.getName(), web.getComponent().getClassName());
        assertEquals("服务协议", web.getStringExtra("title"));
        assertTrue(web.getBooleanExtra("isHandleSelf", false));
        // Building BrowserAct from that same intent checks that its extras are enough to show the
        // title and to load exactly the url the intent carries.
        BrowserAct page = Robolectric.buildActivity(BrowserAct.class, web).setup().get();
        Screens.report(page);
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("服务协议"));
        assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // without the box neither login starts
        screens.click(R.id.phoneLoginBtn);
        // With the box unticked, the phone button only shows the not-agreed toast and the weixin
        // button starts nothing at all.
        assertEquals("您还未同意并勾选下方协议", ShadowToast.getTextOfLatestToast());
        screens.click(R.id.weixinLoginBtn);
        assertNull(shadowOf(login).getNextStartedActivity());

        // with the box: WeChat ends where its SDK finds no WeChat app; the phone login opens for 123
        login.agreeCheck.setChecked(true);
        // Once the box is ticked, the weixin path stops at the not-installed toast, and the phone
        // button starts PhoneLoginAct for a result with request code 123.
        screens.click(R.id.weixinLoginBtn);
        assertEquals("您还未安装微信APP", ShadowToast.getTextOfLatestToast());
        screens.click(R.id.phoneLoginBtn);
        ShadowActivity.IntentForResult phone = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PhoneLoginAct.class.getName(), phone.intent.getComponent().getClassName());
        assertEquals(123, phone.requestCode);

        // a cancelled phone login stays here; a successful one asks for the main screen and closes
        shadowOf(login).receiveResult(phone.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        // routed counts every matching Router log line so far, so the count is taken before the
        // result and exactly one more is expected after it, for example 0 before and 1 after.
        int main = SignUpTest.routed("/ezdx/MainActivity");
        shadowOf(login).receiveResult(phone.intent, Activity.RESULT_OK, null);
        assertEquals(main + 1, SignUpTest.routed("/ezdx/MainActivity"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void backTwiceExitsAndTheRegisterSuccessBroadcastClosesTheScreen() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The first back press only shows the press-again-to-exit toast and keeps the screen; the
        // second press finishes it.
        login.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());

        LoginAct other = Robolectric.buildActivity(LoginAct.class).setup().get();
        // A separate instance gets the registerSuccess local broadcast, and after Login.idle(100)
        // that broadcast is expected to have finished it.
        BroadcastHelper.sendLocalBroadcast(other, "registerSuccess", "registerSuccess");
        Login.idle(100);
        assertTrue(other.isFinishing());
    }

    @Test
    public void storedWeChatTokenLogsInOnResumeOrLeadsANewAccountToSignUp() {
        // The stored token is read and removed during setup, so it is already null right after.
        // For an account the server does not know, RegisterAct is started with bindtype wx-token
        // and the token itself, and the login screen stays open.
        SpUtils.put("wxToken", "o-new-account");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        assertNull(SpUtils.get("wxToken"));
        Login.await("the register screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterAct.class.getName(), register.getComponent().getClassName());
        assertEquals("wx-token", register.getStringExtra("bindtype"));
        assertEquals("o-new-account", register.getStringExtra("token"));
        assertFalse(login.isFinishing());

        // the same account once signed up: logged in, main screen asked for, session refreshed
        SpUtils.remove("userId");
        // With userId cleared, the account is registered straight through the request API, and
        // blockingFirst waits for the answer. The returned uid is what the token login must store
        // next.
        int uid = cn.renrarel.net.NetworkMgr.getRequest().doRegister("wx-token", "o-new-account", "male").blockingFirst().getData().getUid();
        SpUtils.put("wxToken", "o-new-account");
        int main = SignUpTest.routed("/ezdx/MainActivity");
        // A fresh screen with the same token now finds an account, so it must finish, store that
        // uid, route once more to the main screen and get the profile loaded.
        LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
        Login.await("the login", again::isFinishing);
        assertEquals(uid, SpUtils.get("userId"));
        assertEquals(main + 1, SignUpTest.routed("/ezdx/MainActivity"));
        Login.await("the profile", () -> cn.renrarel.BaseApplication.userInfo != null);
    }

    @Test
    public void aFailedWeChatLoginOnResumeSaysSo() {
        // the login request meets a path the server does not have (HTTP 404)
        String host = ApiServer.start();
        // The ezdx.host property moves requests onto a missing path. The finally block restores
        // it, so a failing assertion cannot leave later tests pointed at that path.
        System.setProperty("ezdx.host", host + "gone/");
        try {
            SpUtils.put("wxToken", "o-no-server");
            LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
            // A failed token login shows the try-later toast and keeps the screen open.
            Login.await("the failure toast", () -> "登录失败,稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
        } finally {
            System.setProperty("ezdx.host", host);
        }
    }
}
