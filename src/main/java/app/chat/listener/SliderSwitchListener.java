/*
 * Links a switch to a slider dialog: turning the switch on or off enables or disables the dialog's
 * slider and then rebuilds its value text. The constructor picks kind 1 for SliderDialog and kind
 * 0 for RangeSliderDialog.
 */
package app.chat.listener;

import android.widget.CompoundButton;

import cn.renrarel.ui.widget.RangeSliderDialog;
import cn.renrarel.ui.widget.SliderDialog;

public final class SliderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public SliderSwitchListener(SliderDialog dialog) {
        this.kind = 1;
        this.target = dialog;
    }

    public SliderSwitchListener(RangeSliderDialog dialog) {
        this.kind = 0;
        this.target = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches set the slider's enabled state first and then rebuild the value text, on
        // every toggle.
        switch (kind) {
            case 0:
                ((RangeSliderDialog)target).sliderView.setEnabled(isChecked);//滑块禁用/可用的状态
                ((RangeSliderDialog)target).valueView.setText(((RangeSliderDialog)target).getValueText());
                break;
            default:
                ((SliderDialog)target).sliderView.setEnabled(isChecked);
                ((SliderDialog)target).valueView.setText(((SliderDialog)target).getValueText());
        }
    }
}
