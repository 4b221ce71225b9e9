/*
 * Applies a range dialog's result to the target activity: kind 0 updates the age fields and any
 * other kind the height fields, then the matching footer is redrawn and the save button enabled.
 */
package listener;

import android.content.DialogInterface;

import cn.renrarel.ui.me.MyTargetAct;
import cn.renrarel.ui.widget.RangeSliderDialog;

public final class TargetRangeDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MyTargetAct activity;
    public final RangeSliderDialog dialog;

    public TargetRangeDialogListener(MyTargetAct activity, RangeSliderDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Starts false so that a non-null result clears an earlier unlimited flag.
        boolean unlimited = false;
        switch (kind) {
            case 0:
                // A null result marks the filter unlimited and keeps the previously stored range;
                // otherwise the new list replaces it and unlimited stays false.
                if (dialog.getValues() == null)
                    unlimited = true;
                else
                    activity.ageRange = dialog.getValues();
                activity.ageUnlimited = unlimited;
                activity.refreshAgeFooter();
                activity.enableSaveButton();
                break;
            default:
                if (dialog.getValues() == null)
                    unlimited = true;
                else
                    activity.heightRange =
                            dialog.getValues();
                activity.heightUnlimited = unlimited;
                activity.refreshHeightFooter();
                activity.enableSaveButton();
                break;
        }
    }
}
