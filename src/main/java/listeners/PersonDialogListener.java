package listeners;

import android.content.DialogInterface;

import callback.ReportCallback;

import cn.renrarel.ui.match.PersonAct;

import presenter.ReportPresenter;

/**
 * 0：举报；其他：拉黑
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

        // Only type 0 reports; any other type blocks, whichever dialog button i was pressed.
        switch (this.type) {
            case 0:
                // The result callback ignores its type argument and shows the report toast.
                new ReportPresenter((ReportCallback) new PersonResultCallback(this.activity, 1))
                        .report(this.activity.userId, true);
                return;
            default:
                this.activity.presenter.block(this.activity.userId);
                return;
        }
    }
}
