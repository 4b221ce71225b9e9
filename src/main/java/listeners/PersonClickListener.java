package listeners;

import android.view.View;

import cn.renrarel.ui.match.PersonAct;

/**
 * One listener class serves three views of the person space, chosen by type.
 */
public final class PersonClickListener implements View.OnClickListener {

    private final PersonAct  activity;
    private final int type;

    public PersonClickListener(PersonAct activity,int type) {
        this.type = type;
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {


        // Type 0 follows, 1 unfollows (after a confirmation), any other value shows all labels.
        switch (type) {
            case 0:
                this.activity.followOrUnfollow(true);
                return;
            case 1:
                this.activity.followOrUnfollow(false);
                return;
            default:
                this.activity.showLabels(true);
                return;
        }
    }
}
