package tasks;

import android.view.View;

import cn.renrarel.ui.login.RegisterAct;

/** The register chat's step follow-up: scrolls the chat to its newest line. */
public class ActivityRunnable implements Runnable {
    public final RegisterAct activity;

    public ActivityRunnable(RegisterAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
