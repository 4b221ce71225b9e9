package permissionrequest;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks for permissions; the answer reaches the activity's onRequestPermissionsResult. */
public class PermissionRequester {

    public static void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
