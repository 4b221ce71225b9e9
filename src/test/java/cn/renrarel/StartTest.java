/*
 * Starts the app from the splash screen with no user saved and checks that it settles on the login
 * screen, whose visible texts include the consent prompt for the service agreement and privacy
 * policy.
 */
package cn.renrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.renrarel.ui.SplashAct;
import cn.renrarel.ui.login.LoginAct;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherWithNoUserLandsOnLoginWithConsentDialog() {
        Activity screen = new Screens().start(SplashAct.class);
        assertEquals(LoginAct.class, screen.getClass());
        List<String> texts = Screens.screenTexts(screen);
        // The list's string form is the failure message, so a failing run prints every text that
        // was on screen.
        assertTrue(texts.toString(), texts.contains("请您充分阅读并理解《用户服务协议》及《用户隐私政策》"));
    }
}
