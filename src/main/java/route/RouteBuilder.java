/*
 * Looks up a path's screen through Router and wraps it in an Intent carrying the extras. It then
 * starts that Intent from the application, a given context or an activity awaiting a result.
 */
package route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.renrarel.BaseApplication;

import router.Router;

/**
 * One navigation: the path, the extras that go with it, and the start.
 */
public class RouteBuilder {

    public final String path;
    /**
     * Callers fill this before calling intent; later changes do not reach an Intent already built.
     */
    public final Bundle extras = new Bundle();

    public RouteBuilder(String path) {
        this.path = path;
    }

    public Intent intent(Context context) {
        Class<?> screen = Router.getInstance().find(path);
        Log.d("Router", "open " + path);
        // Router gives null for an unknown path or a screen class that is not built. Each navigate
        // method then starts nothing.
        if (screen == null) {
            Log.w("Router", "no screen for " + path);
            return null;
        }
        return new Intent(context, screen).putExtras(extras);
    }

    public void navigate() {
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is added below.
        Context context = BaseApplication.instance;
        Intent intent = intent(context);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigate(Context context) {
        Intent intent = intent(context);
        if (intent == null) return;
        // An activity can start screens in its own task; any other context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void navigateForResult(Activity activity, int requestCode) {
        Intent intent = intent(activity);
        // When no screen is found, no result will ever come for requestCode.
        if (intent != null) activity.startActivityForResult(intent, requestCode);
    }
}
