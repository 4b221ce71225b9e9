/*
 * Checks the camera grant with hasPermission and, when it is missing, asks through
 * requestPermission; the system dialog answers asynchronously, so the grant shows up only in the
 * activity's permission-result callback.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The camera permission; its request answers as request code 10002. */
public class CameraPermission {

    public static boolean hasPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 10002);
    }
}
