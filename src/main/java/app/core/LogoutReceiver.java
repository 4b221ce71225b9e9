/*
 * On a "logoutaccount" intent, disposes the shared dynamic subscription, opens the login route and
 * finishes the main screen, in that order; any other action is ignored and the holder must be a
 * MainActivity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import cn.renrarel.ui.MainActivity;

import router.Router;

public class LogoutReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.LogoutTarget mainActivity;

    public LogoutReceiver(BroadcastHelper.LogoutTarget mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        Activity activity = (MainActivity) mainActivity;
        if (intent.getAction().equals("logoutaccount")) {
            // The field is disposed but not cleared, so later readers find a disposed handle
            // rather than null.
            io.reactivex.disposables.Disposable subscription = BroadcastHelper.dynamicSubscription;
            if (subscription != null) {
                subscription.dispose();
            }
            Router.getInstance().build("/ezdx/LoginAct").navigate();
            activity.finish();
        }
    }
}
