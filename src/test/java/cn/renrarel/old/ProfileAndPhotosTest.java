package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.NameManagerAct;

/**
 * The older version's profile, photo, certification and video screens, tried as a new user: the
 * user registers through the program's requests and is signed in as the program stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndPhotosTest {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 900000) + 1);

    @Test
    public void nicknameIsRefusedEmptyOrTakenAndShownAgainAfterSaving() throws Exception {
        int other = register("male");
        int me = signIn("female");
        NameManagerAct act = open(NameManagerAct.class);
        save(act, "   ");
        assertEquals("昵称不能为空 !", ShadowToast.getTextOfLatestToast());
        request("PUT", other, "usr/" + other + "?nick=" + java.net.URLEncoder.encode("阿明", "UTF-8"));
        save(act, "阿明");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("昵称[阿明]已经被别人使用，换一个吧",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(request("GET", me, "usr/" + me).contains("\"nick\": \"用户" + me + "\""));
        for (String name : new String[] {"小雨", "晴天"}) {
            act = open(NameManagerAct.class);
            save(act, name);
            NameManagerAct saved = act;
            await(saved::isFinishing);
            await(() -> BaseApplication.userInfo != null && name.equals(BaseApplication.userInfo.getNick()));
            assertTrue(request("GET", me, "usr/" + me).contains("\"nick\": \"" + name + "\""));
            act = open(NameManagerAct.class);
            assertEquals(name, ((EditText) act.findViewById(R.id.mydetail_et_name)).getText().toString());
        }
    }

    /** Opens a screen as Android does; it has the window's focus (BaseAct shows messages only then). */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
    }

    private static void save(Activity act, String name) {
        ((EditText) act.findViewById(R.id.mydetail_et_name)).setText(name);
        act.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user, signed in on this device as the program stores it, with the profile loaded. */
    private static int signIn(String sex) {
        int me = register(sex);
        BaseApplication.userInfo = null;
        SpUtils.put("userId", me);
        ((BaseApplication) org.robolectric.RuntimeEnvironment.getApplication()).refreshMyInfo();
        await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == me);
        return me;
    }

    /** Registers a user by phone through the program's requests (SMS code from the stand-in's log). */
    private static int register(String sex) {
        ApiServer.start();
        String phone = "138" + String.format("%08d", NEXT.incrementAndGet());
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        return NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
    }

    private static String request(String method, int uid, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("uid", "" + uid);
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Lets the main looper run until the condition holds (the requests run on their own threads). */
    private static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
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
