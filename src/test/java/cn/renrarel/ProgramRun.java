package cn.renrarel;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.renrarel.ui.SplashAct;

/**
 * The program's start under Robolectric (its host here): opens the launcher activity, or the screen
 * class the "screen" property names, as Android starts it (an intent for that component, with
 * whatever user the app's storage holds), and follows the screens it leads to, printing each one's
 * class and texts and saving its picture. Run by scripts/start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    @Test
    public void run() throws ClassNotFoundException {
        // the package's signing certificate, which a device always has (the older start screens log its hash)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        String screen = System.getProperty("screen", "");
        if (screen.isEmpty()) {
            new Screens().start(SplashAct.class);
        } else {
            new Screens().start(Class.forName(screen.contains(".") ? screen : "cn.renrarel.ui." + screen).asSubclass(Activity.class));
        }
    }
}
