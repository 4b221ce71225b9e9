/*
 * Shows short centred toasts through one shared Toast, so every call after the first reuses that
 * object with new text instead of creating another.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static Toast currentToast = null;

    public static void showToast(Context context, String message) {
        if (null != currentToast) {
            // The context passed to later calls is ignored; only the first call's application
            // context backs the toast.
            currentToast.setText(message);
            currentToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            // Created from the application context and reused for every later call.
            currentToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();
    }

}
