package permissioncheck;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Whether a permission is granted (PackageManager.PERMISSION_GRANTED) or not. */
public class PermissionChecker {

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
