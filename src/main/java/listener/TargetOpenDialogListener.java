/*
 * Opens the slider dialog for one partner-target filter chosen by kind: 0 is an age range, 1 a
 * height range, and every other kind a single income value. Each branch sets the slider's bounds
 * and step, seeds it from the activity's saved value or from defaults, ties the switch and slider
 * enablement to whether a saved value exists, and attaches a positive-button listener that holds
 * the dialog so it can read the chosen values when pressed.
 */
package listener;

import android.view.View;

import cn.renrarel.ui.me.MyTargetAct;
import cn.renrarel.ui.widget.RangeSliderDialog;
import cn.renrarel.ui.widget.SliderDialog;

import java.util.ArrayList;
import java.util.List;

public final class TargetOpenDialogListener implements View.OnClickListener {
    public final int kind;
    public final MyTargetAct activity;

    public TargetOpenDialogListener(MyTargetAct activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The default label is listed first but still runs only for kinds other than 0 and 1.
            default:
                // 我的目标择友页面的收入要求的点击事件
                SliderDialog dialog =
                        new SliderDialog(activity);
                Float from = 5000.0f;
                Float to = 50000.0f;
                Float step = 5000.0f;
                int income = activity.incomeValue;
                // An income outside 5000 to 50000 counts as unset: for example 0 gives null, so
                // the slider sits at 5000 with the switch off, while 20000 shows as 20000 with the
                // switch on.
                Float value =
                        income < 5000 || income > 50000
                                ? null
                                : (float) income;
                dialog.titleView.setText("收入要求");
                if (from != null) {
                    dialog.sliderView.setValueFrom(from);
                }
                if (to != null) {
                    dialog.sliderView.setValueTo(to);
                }
                if (step != null) {
                    dialog.sliderView.setStepSize(step);
                }
                boolean incomeEnabled;
                if (value == null) {
                    dialog.sliderView.setValue(from);
                    incomeEnabled = false;
                } else {
                    dialog.sliderView.setValue(value);
                    incomeEnabled = true;
                }
                // The switch and slider share one flag, so a dialog opened with no saved value
                // starts with the slider disabled.
                dialog.switchBtn.setChecked(incomeEnabled);
                dialog.sliderView.setEnabled(incomeEnabled);
                dialog.unit = "元";
                // The value label is filled once here, after the slider value and unit are set.
                dialog.valueView.setText(dialog.getValueText());
                dialog.dialogBuilder.setPositiveButton("确定", new TargetSliderDialogListener(
                        activity,
                        dialog
                ));
                dialog.dialogBuilder.show();
                break;
            case 0:
                // 我的目标择友页面的年龄要求的点击事件
                RangeSliderDialog ageDialog =
                        new RangeSliderDialog(activity);
                Float ageFrom = 18.0f;
                Float ageTo = 60.0f;
                Float ageStep = 1.0f;
                List<Float> ageRange = activity.ageRange;
                ageDialog.titleView.setText("年龄要求");
                if (ageFrom != null) {
                    ageDialog.sliderView.setValueFrom(ageFrom);
                }
                if (ageTo != null) {
                    ageDialog.sliderView.setValueTo(ageTo);
                }
                ageDialog.sliderView.setStepSize(ageStep);
                boolean ageEnabled;
                // With no saved age range the two thumbs span the full 18 to 60 and the slider
                // stays disabled; a saved list is passed to setValues as it is.
                if (ageRange == null) {
                    ArrayList<Float> ageDefaults = new ArrayList<>();
                    ageDefaults.add(ageFrom);
                    ageDefaults.add(ageTo);
                    ageDialog.sliderView.setValues(ageDefaults);
                    ageEnabled = false;
                } else {
                    ageDialog.sliderView.setValues(ageRange);
                    ageEnabled = true;
                }
                ageDialog.switchBtn.setChecked(ageEnabled);
                ageDialog.sliderView.setEnabled(ageEnabled);
                ageDialog.unit = "岁";
                ageDialog.valueView.setText(ageDialog.getValueText());
                // Kind 0 makes TargetRangeDialogListener write the age fields.
                ageDialog.dialogBuilder.setPositiveButton("确定", new TargetRangeDialogListener(
                        activity,
                        ageDialog,
                        0
                ));
                ageDialog.dialogBuilder.show();
                break;
            case 1:
                // 我的目标择友页面的身高要求的点击事件
                RangeSliderDialog heightDialog =
                        new RangeSliderDialog(activity);
                Float heightFrom = 150.0f;
                Float heightTo = 200.0f;
                Float heightStep = 5.0f;
                List<Float> heightRange = activity.heightRange;
                heightDialog.titleView.setText("身高要求");
                if (heightFrom != null) {
                    heightDialog.sliderView.setValueFrom(heightFrom);
                }
                if (heightTo != null) {
                    heightDialog.sliderView.setValueTo(heightTo);
                }
                heightDialog.sliderView.setStepSize(heightStep);
                // heightEnabled starts false and becomes true only when a saved height range
                // exists; without one the thumbs go to 150 and 200.
                boolean heightEnabled = false;
                if (heightRange == null) {
                    ArrayList<Float> heightDefaults = new ArrayList<>();
                    heightDefaults.add(heightFrom);
                    heightDefaults.add(heightTo);
                    heightDialog.sliderView.setValues(heightDefaults);
                } else {
                    heightDialog.sliderView.setValues(heightRange);
                    heightEnabled = true;
                }
                heightDialog.switchBtn.setChecked(heightEnabled);
                heightDialog.sliderView.setEnabled(heightEnabled);
                heightDialog.unit = "厘米";
                heightDialog.valueView.setText(heightDialog.getValueText());
                // Kind 1 tells TargetRangeDialogListener to store the result as the height range
                // rather than the age range.
                heightDialog.dialogBuilder.setPositiveButton("确定", new TargetRangeDialogListener(
                        activity,
                        heightDialog,
                        1
                ));
                heightDialog.dialogBuilder.show();
                break;
        }
    }
}
