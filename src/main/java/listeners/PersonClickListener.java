package listeners;

import android.view.View;

import cn.renrarel.ui.match.PersonAct;

/**
 * One listener class serves three views, chosen by type.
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


        // Type 0 turns the filter on, 1 turns it off, and any other value opens the picker.
        switch (type) {
            case 0:
                this.activity.setFilter(true);
                return;
            case 1:
                this.activity.setFilter(false);
                return;
            default:
                this.activity.showPicker(true);
                return;
        }
    }
}
