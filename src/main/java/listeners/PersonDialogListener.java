/*
 * Handles dialog button presses on the person page. The type fixed at construction chooses the
 * action applied to the uid the activity holds.
 */
package listeners;

import android.content.DialogInterface;

import callback.BlockResultListener;

import cn.renrarel.ui.match.PersonAct;

import presenter.ReportPresenter;

/**
 * 0：拉黑；其他：确认取消关注
 */
public final class PersonDialogListener implements DialogInterface.OnClickListener {

    private final PersonAct  activity;
    private final int type;

    public PersonDialogListener(PersonAct activity,int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        // Type 0 blocks; any other type confirms the unfollow.
        switch (this.type) {
            case 0:
                // Blocking goes through a new ReportPresenter whose callback shows the success
                // toast. PersonResultCallback ignores the type passed to it.
                new ReportPresenter((BlockResultListener) new PersonResultCallback(this.activity, 1))
                        .blockContact(this.activity.uid, true);
                return;
            default:
                this.activity.presenter.block(this.activity.uid);
                return;
        }
    }
}
