package cn.renrarel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.renrarel.ui.SplashAct;

/**
 * The program's start under Robolectric (its host here): opens the launcher activity and follows
 * the screens it leads to, printing each one's class and texts and saving its picture. Run by
 * scripts/start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRun {
    @Test
    public void run() {
        new Screens().start(SplashAct.class);
    }
}
