/*
 * Tests RegisterSignAct. With a profile in BaseApplication.userInfo, its sign is picked when the
 * screen opens, and confirming saves the tapped sign both to the server profile and to SpUtils.
 * With no profile nothing is picked, and confirming neither finishes nor stores anything. The
 * selected helper fails the test if more than one SignBean in the adapter is selected.
 */
package cn.renrarel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.SpUtils;
import app.login.ui.SignAdapter;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.SignBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.login.RegisterSignAct;

/** The star sign screen: the current sign picked in advance, a new one saved and cached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterSignTest {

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
    public void currentSignIsPickedAndConfirmSavesTheNewSign() {
        int uid = Login.registeredUser(Login.newPhone(), "male");
        // The sign is saved on the server and the profile read back into userInfo before the
        // screen is built, since the screen picks the current sign while it sets up.
        NetworkMgr.getRequest().setUserInfo("" + uid, Collections.singletonMap("sign", "狮子座")).blockingFirst();
        BaseApplication.userInfo = Login.profile(uid);
        RegisterSignAct act = Robolectric.buildActivity(RegisterSignAct.class).setup().get();
        SignAdapter adapter = act.presenter;
        assertEquals("狮子座", selected(adapter));

        GridView grid = act.gridView;
        // Position 6 of the adapter is expected to be 天秤座. The click goes to the cell's
        // itemLayout, and it must move the selection so that only the new sign is selected.
        Login.click(adapter.getView(6, null, grid).findViewById(R.id.itemLayout));
        assertEquals("天秤座", selected(adapter));
        Screens.report(act);
        Login.click(act.findViewById(R.id.confirm_button));
        Login.await("the saved sign", act::isFinishing);
        // SpUtils keeps the name without its last character, 天秤 for 天秤座, while the profile keeps
        // the full name.
        assertEquals("天秤", SpUtils.get("mySign"));
        assertEquals("天秤座", Login.profile(uid).getSign());
    }

    @Test
    public void withNoProfileNothingIsPickedAndConfirmSendsNothing() {
        RegisterSignAct act = Robolectric.buildActivity(RegisterSignAct.class).setup().get();
        assertNull(selected(act.presenter));
        Login.click(act.findViewById(R.id.confirm_button));
        // With no sign selected, the confirm click sends nothing, so after idling the screen is
        // still open and mySign is unset.
        Login.idle(500);
        assertFalse(act.isFinishing());
        assertNull(SpUtils.get("mySign"));
    }

    /** The one selected sign's name; null when none is, and a failure when several are. */
    static String selected(SignAdapter adapter) {
        String name = null;
        for (SignBean sign : adapter.signs) {
            if (sign.isSelect()) {
                assertTrue("two signs selected", name == null);
                name = sign.getSignName();
            }
        }
        return name;
    }
}
