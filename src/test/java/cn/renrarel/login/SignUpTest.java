/*
 * Runs a whole sign-up under Robolectric: from the splash screen through consent, a phone login
 * with a new number, and the four RegisterAct steps. Each step replaces selectorView with the view
 * for the next step. The test then checks the chat lines the wizard left in contentLayout, the
 * answers saved in the server profile, and that a simulated restart loads the stored user and
 * sends the splash screen straight to the main screen. The helpers find views by id in the current
 * step or by exact text, and count router requests from the Router log tag.
 */
package cn.renrarel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.SplashAct;
import cn.renrarel.ui.login.LoginAct;
import cn.renrarel.ui.login.PhoneLoginAct;
import cn.renrarel.ui.login.RegisterAct;

/** A new phone user, driven from the launcher through login and the sign-up wizard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest {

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
    public void newPhoneUserSignsUpThroughTheWizardAndStaysSignedInAfterARestart() {
        Screens screens = new Screens();
        LoginAct login = (LoginAct) screens.start(SplashAct.class);
        // Both accepting the dialog and ticking the agree box are needed before the phone button
        // starts the login.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        login.agreeCheck.setChecked(true);
        screens.click(R.id.phoneLoginBtn);
        PhoneLoginAct phoneLogin = (PhoneLoginAct) screens.follow();

        String phone = Login.newPhone();
        phoneLogin.phoneEdit.setText(phone);
        screens.click(R.id.getCodeBtn);
        // Waiting on both the issued code and the disabled button makes sure the request has come
        // back before the code is typed.
        Login.await("the code", () -> ApiServer.smsCode(phone) != null && !phoneLogin.getCodeBtn.isEnabled());
        phoneLogin.codeEdit.setText(ApiServer.smsCode(phone));
        screens.click(R.id.loginBtn);
        Login.await("the register screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RegisterAct register = (RegisterAct) screens.follow();
        // The new number has no account, so the login hands over to RegisterAct with bindType
        // mobile and the number as token.
        assertEquals("mobile", register.bindType);
        assertEquals(phone, register.token);

        // 1 sex: the card, then confirm signs up
        step(register, R.id.female_btn).performClick();
        step(register, R.id.sureBtn).performClick();
        // Confirming the sex signs the user up, so userId is stored by the time the birth-year
        // step appears; the uid for the profile checks is read from it.
        Login.await("the birth year step", () -> register.selectorView != null && register.selectorView.findViewById(R.id.ageSelectedView) != null);
        int uid = Integer.parseInt(SpUtils.getString("userId"));

        // 2 birth year: submit waits for a year
        View ageSubmit = step(register, R.id.submitBtn);
        assertFalse(ageSubmit.isEnabled());
        // Submit stays disabled until a year is tapped, and withText fails unless exactly one view
        // shows 1995.
        withText(register.selectorView, "1995").performClick();
        assertTrue(ageSubmit.isEnabled());
        ageSubmit.performClick();
        Login.await("the sign step", () -> register.selectorView != null && register.selectorView.findViewById(R.id.signGrid) != null);

        // 3 star sign
        GridView grid = (GridView) step(register, R.id.signGrid);
        // The click goes to the cell's year view. Position 4 is the sign that the chat and the
        // profile later show as 狮子座.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.year).performClick();
        step(register, R.id.submitBtn).performClick();
        Login.await("the hobbies step", () -> register.selectorView != null && register.selectorView.findViewById(R.id.mutiLabelSelector) != null);

        // 4 hobbies: submit needs one
        View hobbySubmit = step(register, R.id.submitBtn);
        assertFalse(hobbySubmit.isEnabled());
        withText(register.selectorView, "旅行").performClick();
        withText(register.selectorView, "摄影").performClick();
        assertTrue(hobbySubmit.isEnabled());
        Screens.report(register);
        hobbySubmit.performClick();
        Login.await("the end of the wizard", register::isFinishing);

        // 6: the main screen was asked for, and the registerSuccess broadcast closed the login screen
        assertTrue(routed("/ezdx/MainActivity") >= 1);
        Login.await("the login screen to close", login::isFinishing);
        List<String> chat = Screens.texts(register.contentLayout);
        // The chat shows each answer as its own line: 女神 for female, the year followed by 年, the
        // sign phrase, and the hobbies joined by a comma in tap order.
        assertTrue(chat.toString(), chat.containsAll(java.util.Arrays.asList("女神", "1995年", "我是狮子座", "旅行,摄影")));

        // every answer is in the profile on the stand-in
        Login.await("the answers saved", () -> "旅行,摄影".equals(Login.profile(uid).getInterest()));
        PersonInfo saved = Login.profile(uid);
        assertEquals("female", saved.getSex());
        // The saved age is derived from the current year, so the expected value follows the clock
        // and is not a fixed number.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1995, saved.getAge());
        assertEquals("狮子座", saved.getSign());

        // a restart: a new process has only the stored user, the application loads its profile and
        // the launcher goes to the main screen without the login
        Login.forgetMemory();
        BaseApplication.userInfo = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
        Login.await("the profile", () -> BaseApplication.userInfo != null);
        assertEquals(uid, BaseApplication.userInfo.getUid());
        Activity screen = new Screens().start(SplashAct.class);
        assertEquals(cn.renrarel.ui.MainActivity.class, screen.getClass());
    }

    /** A view of the register step now on screen. */
    static View step(RegisterAct register, int id) {
        // selectorView is replaced at every step, so a view fetched here belongs to the step
        // showing now; after the next step it is stale.
        return register.selectorView.findViewById(id);
    }

    static View withText(View root, String text) {
        // Collects every TextView in the tree whose text equals the string exactly, and fails with
        // the text as the message unless exactly one is found.
        List<View> found = new ArrayList<>();
        find(root, text, found);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    private static void find(View view, String text, List<View> out) {
        // contentEquals compares with any CharSequence, so styled or spanned text still matches by
        // its characters. ViewGroups are searched depth-first, children in index order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** How often the router was asked for a path. */
    static int routed(String path) {
        // Counts Router log entries whose message is exactly "open " followed by the path, for
        // example "open /ezdx/MainActivity"; a message with anything added does not count.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Router")) {
            if (item.msg.equals("open " + path)) n++;
        }
        return n;
    }
}
