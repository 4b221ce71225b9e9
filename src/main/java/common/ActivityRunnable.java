package common;

import cn.renrarel.ui.SplashAct;

import router.Router;

import app.core.StringUtil;

/**
 * The splash screen's delayed step: a stored user goes to the main screen, anyone else to login.
 */
public class ActivityRunnable implements Runnable {

    public final SplashAct activity;

    public ActivityRunnable(SplashAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (StringUtil.isEmpty(activity.userId)) {
            Router.getInstance().build("/ezdx/LoginAct").navigate(activity);
        } else {
            Router.getInstance().build("/ezdx/MainActivity").navigate(activity);
        }
        activity.finish();
    }
}
