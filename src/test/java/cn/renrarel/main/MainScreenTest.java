/*
 * Starts the app from the splash screen with a registered user id already stored and checks the
 * main screen. The bottom navigation switches among the match sign, contact, discover and me
 * fragments, and a dynBadgeType local broadcast lights the discover badge. A single back press
 * leaves the screen running. The location question appears on each start until its positive button
 * is pressed. Each test registers its own phone number through register, which runs the SMS code
 * flow against ApiServer.
 */
package cn.renrarel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.BroadcastHelper;
import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.MainActivity;
import cn.renrarel.ui.SplashAct;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Registers in the order the server requires: ask for a signup code, report the code ApiServer
     * issued for that phone, then register as a male mobile user; blockingFirst finishes each call
     * before the next, and the returned uid is what the splash screen finds under userId.
     */
    private static int register(String phone) {
        ApiServer.start();
        NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst();
        NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst();
        return NetworkMgr.getRequest().doRegister("mobile", phone, "male").blockingFirst().getData().getUid();
    }

    @Test
    public void aStoredUserStartsOnTheMainScreenWhoseTabsSwitchAndBadgesShow() {
        SpUtils.put("userId", register("13700000001"));
        // With userId stored, the splash screen forwards straight to MainActivity, whose first
        // visible tab is the match sign fragment.
        Activity screen = new Screens().start(SplashAct.class);
        assertEquals(MainActivity.class, screen.getClass());
        MainActivity main = (MainActivity) screen;
        assertTrue(main.matchSignFragment.isVisible());

        main.naviView.setSelectedItemId(R.id.navi_contact);
        // A tab change commits its fragment switch through the main looper, so the looper is idled
        // before each visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.contactFragment.isVisible());
        assertFalse(main.matchSignFragment.isVisible());
        main.naviView.setSelectedItemId(R.id.navi_discover);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.discoverFragment.isVisible());
        main.naviView.setSelectedItemId(R.id.navi_me);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.meFragment.isVisible());
        assertFalse(main.discoverFragment.isVisible());
        Screens.report(main);

        // the badge loop's broadcast shows the discover badge for new moments
        BadgeNoticeBean notice = new Gson().fromJson("{\"badge\":{\"dynCnt\":2}}", BadgeNoticeBean.class);
        // The notice is parsed and serialised again so the broadcast carries the JSON shape of
        // BadgeNoticeBean; a dynCnt of 2 is what should make the discover badge visible.
        BroadcastHelper.sendLocalBroadcast(main, "dynBadgeType", new Gson().toJson(notice));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.naviView.getOrCreateBadge(R.id.navi_discover).isVisible());

        // back once warns, twice within two seconds leaves
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only one back press is sent, so the screen must still be running.
        assertFalse(main.isFinishing());
    }

    /** The colour the dialog's window shows at the middle of the view. */
    private static int centreColour(View view) {
        // Draws the whole window into an ARGB_8888 bitmap the size of the root view, then reads
        // the pixel at the view's centre, offset by where the view sits in the window;
        // GraphicsMode NATIVE is what makes this drawing produce real pixels.
        View root = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    @Test
    public void theLocationQuestionShowsBothButtonsAndIsAskedUntilAllowed() {
        SpUtils.put("userId", register("13700000002"));
        new Screens().start(SplashAct.class);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        View no = question.getButton(DialogInterface.BUTTON_NEGATIVE);
        View yes = question.getButton(DialogInterface.BUTTON_POSITIVE);
        // their labels are blank in the code: they show as plain blocks, told apart by colour
        assertTrue(no.isShown() && yes.isShown());
        // Different centre colours prove the two buttons are drawn distinctly even though neither
        // shows text.
        assertNotEquals(centreColour(no), centreColour(yes));
        no.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button dismisses the question without storing anything, which the next
        // start relies on.
        assertFalse(question.isShowing());

        // not allowed: asked again on the next start; allowed: kept, and not asked any more
        new Screens().start(SplashAct.class);
        question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // After the earlier refusal a new dialog shows; its positive button stores isAllowLocation
        // as the string true.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertEquals("true", SpUtils.getString("isAllowLocation"));
        new Screens().start(SplashAct.class);
        // Once allowed, a further start creates no dialog, so the latest dialog is still the one
        // answered above.
        assertSame(question, ShadowDialog.getLatestDialog());
    }
}
