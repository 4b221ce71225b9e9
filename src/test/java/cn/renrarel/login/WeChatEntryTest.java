/*
 * Drives the WeChat login entry activity with SDK auth answers and checks what it stores through
 * SpUtils. An accepted answer with the expected state is exchanged for an open id through the host
 * named by the ezdx.wxHost property. The login screen then passes that open id on to the register
 * screen. A token answer without a body, a refusal, or a foreign state stores nothing. Every test
 * gets a freshly started ApiServer as that host, and afterwards the property is cleared and the
 * user signed out.
 */
package cn.renrarel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.ui.login.LoginAct;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.wxapi.WXEntryActivity;

/** WeChat's answer to the login request, as its SDK hands it to the entry activity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    /**
     * Runs before every test, so the entry's code exchange always has a host to call; a test may
     * overwrite the property afterwards with a different path.
     */
    @Before
    public void server() {
        // the stand-in also answers WeChat's OAuth code exchange
        System.setProperty("ezdx.wxHost", ApiServer.start());
    }

    @After
    public void signOut() {
        // Clearing the property and signing out after each test keeps one test's stored wxId and
        // wxToken from satisfying the next test's checks.
        System.clearProperty("ezdx.wxHost");
        Login.signOut();
    }

    @Test
    public void acceptedLoginStoresTheOpenIdAndTheLoginScreenTakesANewAccountToSignUp() {
        // Here onResp is called directly on a set-up entry, skipping the intent route the second
        // test takes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "rxzdx_wx";
        resp.code = "c0de42";
        entry.onResp(resp);
        // The exchange finishes asynchronously, so this polls until the open id is stored and the
        // entry has finished itself; the expected value is the sent code c0de42 with an o in
        // front, stored under both wxToken and wxId.
        Login.await("the token", () -> SpUtils.get("wxId") != null && entry.isFinishing());
        assertEquals("oc0de42", SpUtils.get("wxToken"));
        assertEquals("oc0de42", SpUtils.get("wxId"));

        // With wxId stored, a fresh login screen starts the register screen and passes the bind
        // type and the open id as the token extra; peeking waits for that start without consuming
        // the intent read next.
        Robolectric.buildActivity(LoginAct.class).setup();
        Login.await("the register screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterAct.class.getName(), register.getComponent().getClassName());
        assertEquals("wx-token", register.getStringExtra("bindtype"));
        assertEquals("oc0de42", register.getStringExtra("token"));
    }

    @Test
    public void aTokenAnswerWithoutABodyClosesTheEntryAndStoresNothing() {
        // WeChat's token service answers 404, without a body to read
        System.setProperty("ezdx.wxHost", ApiServer.start() + "gone/");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "rxzdx_wx";
        resp.code = "c0de43";
        // handed over as WeChat does, through its SDK's channel, so the entry takes the intent
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        // MMessageActV2.send starts an activity on the application rather than calling onResp, so
        // the next started intent is captured and used to build the entry, which must then read
        // the answer from its own intent.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // Only finishing is awaited: the entry must close even though the exchange failed, and
        // wxToken must stay unset.
        Login.await("the entry closed", entry::isFinishing);
        assertNull(SpUtils.get("wxToken"));
    }

    @Test
    public void refusedOrForeignAnswersStoreNothing() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.state = "rxzdx_wx";
        denied.code = "c1";
        // The denied answer carries a code but ERR_AUTH_DENIED, and the foreign one has ERR_OK but
        // a state other than rxzdx_wx; neither may start an exchange.
        entry.onResp(denied);
        SendAuth.Resp foreign = new SendAuth.Resp();
        foreign.errCode = BaseResp.ErrCode.ERR_OK;
        foreign.state = "other";
        foreign.code = "c2";
        entry.onResp(foreign);
        // Since success here means nothing happens, there is no condition to wait for, so the test
        // idles for a fixed Login.idle(1000) before checking that no token appeared.
        Login.idle(1000);
        assertNull(SpUtils.get("wxToken"));
    }
}
