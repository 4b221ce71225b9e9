/*
 * Turns the light-status-bar flag on or off in the activity's decor view and leaves the other
 * system UI flags as they were, so the status bar icons are drawn dark or light.
 */
package statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Light or dark status bar icons.
 */
public class StatusBarUtil {

    public static void setLightStatusBar(Activity activity, boolean light) {
        // The flag exists only from API 23 (M), so older versions return without changing the bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
