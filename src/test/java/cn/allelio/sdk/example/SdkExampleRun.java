package cn.allelio.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.renrarel.R;
import cn.renrarel.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The SDK example (OffersExampleAct) under Robolectric, its host here, against the SDK stand-in
 * that scripts/start.sh starts ("scripts/start.sh sdk"): taps its buttons as a new user would and
 * prints each screen's class and texts, saving its picture. Not run by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkExampleRun {

    /** Lets the SDK's requests (real threads) answer while the screen's clock runs. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void tap(Screens screens, int id, String label) {
        System.out.println("TAP " + label);
        screens.click(id);
        settle();
    }

    @Test
    public void run() {
        Screens screens = new Screens();
        OffersExampleAct example = (OffersExampleAct) screens.start(OffersExampleAct.class);
        settle();
        Screens.report(example);
        tap(screens, R.id.example_offers, "积分墙 (before init)");
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        tap(screens, R.id.example_init, "初始化");
        tap(screens, R.id.example_query, "查询积分");
        Screens.report(example);
        tap(screens, R.id.example_consume, "消费10积分");
        Screens.report(example);
        tap(screens, R.id.example_offers, "积分墙");
        screens.follow();
        settle();
        Screens.report(screens.current);
    }
}
