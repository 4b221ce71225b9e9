/*
 * Applies the income dialog's result to the target activity, then refreshes the income footer and
 * enables the save button.
 */
package listener;

import android.content.DialogInterface;

import cn.renrarel.ui.me.MyTargetAct;
import cn.renrarel.ui.widget.SliderDialog;

public class TargetSliderDialogListener implements DialogInterface.OnClickListener {
    public final MyTargetAct activity;
    public final SliderDialog dialog;

    public TargetSliderDialogListener(MyTargetAct act, SliderDialog dialog) {
        this.activity = act;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        boolean unlimited;
        // Null means no limit and leaves incomeValue as it was; otherwise the float is truncated
        // to an int, so 15000.0 stores 15000.
        if (dialog.getValue() == null) {
            unlimited = true;
        } else {
            activity.incomeValue = dialog.getValue().intValue();
            unlimited = false;
        }
        activity.incomeUnlimited = unlimited;
        activity.refreshIncomeFooter();
        activity.enableSaveButton();
    }
}
