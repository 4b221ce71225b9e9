/*
 * start builds and sets up the first activity, reports it, then hands over to follow, which
 * advances the main looper's clock and makes each newly started activity the new current screen.
 * current is the state these calls share, so click acts on whatever start or follow last opened
 * and then runs the main thread's pending work. report idles the looper, prints the class and the
 * texts from screenTexts, and writes the picture that save draws.
 */
package cn.renrarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the program as its host: starts an activity, follows the screens it opens, and reports
 * what each screen shows (its class, its visible texts, a PNG under target/screens).
 */
public class Screens {

    /**
     * Null until start is called; replaced each time follow opens a screen.
     */
    public Activity current;

    /** Starts the given screen and follows every screen that opens on its own. */
    public Activity start(Class<? extends Activity> first) {
        current = Robolectric.buildActivity(first).setup().get();
        report(current);
        return follow();
    }

    /** Lets time pass and opens whatever screen was started meanwhile, until nothing is. */
    public Activity follow() {
        // At most ten rounds, each after 1.5 s of main-looper time, so a chain of screens that
        // keeps starting others stops after ten.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Starts are looked for on the application first, then on the current activity, since
            // a screen may be started through either.
            if (next == null && current != null) next = shadowOf(current).getNextStartedActivity();
            if (next == null) break;
            if (next.getComponent() == null) {
                // a system screen (the permission question): not the app's
                System.out.println("SYSTEM " + next.getAction());
                // An intent with no component is printed and skipped, yet still uses up one of the
                // ten rounds.
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Building with the started intent gives the new activity its extras; setup runs
                // it through create, start and resume.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
                current = controller.get();
                report(current);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    public void click(int id) {
        current.findViewById(id).performClick();
        // Runs what the click posted to the main thread, but not work delayed into the future.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, since none of its children show.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so the list holds only what shows.
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The screen's texts, then those of a dialog open over it. */
    public static List<String> screenTexts(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView());
        // Only the latest dialog is checked, and a dismissed one fails isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) out.addAll(texts(dialog.getWindow().getDecorView()));
        return out;
    }

    public static void report(Activity activity) {
        // Idling first lets pending layout and posted updates reach the views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCREEN " + activity.getClass().getName());
        System.out.println("  texts: " + screenTexts(activity));
        File png = save(activity);
        System.out.println("  picture: " + png);
    }

    /** Draws the screen, and a dialog open over it, into target/screens/NAME.png. */
    public static File save(Activity activity) {
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by simple class name, so a later report of the same screen class overwrites the
        // earlier picture.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        View decor = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A black wash with alpha 0x99 dims the screen under the dialog.
            canvas.drawColor(0x99000000);
            View dv = dialog.getWindow().getDecorView();
            // The dialog gets 90% of the width, 1080 * 9 / 10 = 972, and at most the full 1920
            // height, as tall as its content asks.
            int dw = w * 9 / 10;
            dv.measure(View.MeasureSpec.makeMeasureSpec(dw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dw, dv.getMeasuredHeight());
            canvas.save();
            // Centres it: x offset (1080 - 972) / 2 = 54, y offset half the height the dialog
            // leaves; restore then undoes the shift.
            canvas.translate((w - dw) / 2f, (h - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
