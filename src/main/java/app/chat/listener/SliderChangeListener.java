/*
 * Refreshes slider-related UI when a slider value changes, for one of three targets chosen by the
 * constructor: RangeSliderDialog as kind 0, SettingSliderItem as kind 1 and SliderDialog as kind
 * 2. Dialog targets rebuild their value text from getValueText() and ignore the value passed in. A
 * setting item reacts only to changes made by the user.
 */
package app.chat.listener;

import cn.renrarel.ui.me.MyDetailAct;
import cn.renrarel.ui.widget.RangeSliderDialog;
import cn.renrarel.ui.widget.SettingSliderItem;
import cn.renrarel.ui.widget.SliderDialog;

import com.google.android.material.slider.BaseOnChangeListener;

/**
 * 滑杆值变化的监听器，根据所依附的对象更新显示的值
 */
public final class SliderChangeListener implements BaseOnChangeListener<Object> {
    public final int kind;
    public final Object target;

    /**
     * Kind 2 has no case of its own and is handled by the default branch.
     */
    public SliderChangeListener(SliderDialog dialog) {
        this.kind = 2;
        this.target = dialog;
    }

    public SliderChangeListener(SettingSliderItem item) {
        this.kind = 1;
        this.target = item;
    }

    public SliderChangeListener(RangeSliderDialog dialog) {
        this.kind = 0;
        this.target = dialog;
    }

    @Override
    public final void onValueChange(Object slider, float value, boolean fromUser) {
        switch (kind) {
            case 0:
                RangeSliderDialog range = (RangeSliderDialog)target;

                range.valueView.setText(range.getValueText());
                break;
            case 1:
                SettingSliderItem item = (SettingSliderItem)target;
                // Changes made in code leave the stored value, the save button and the footer as
                // they were.
                if (fromUser) {
                    // The cast truncates toward zero, so 3.9 is stored as 3, while updateFooter still
                    // gets the raw float.
                    item.selectedValue = (int) value;
                    // Any user move, even one back to the starting value, enables the save button.
                    SettingSliderItem.ValueFormatter listener = item.formatListener;
                    // Assumes the listener is a MyDetailAct.DefaultSliderListener; the cast throws
                    // otherwise.
                    if (listener != null) {
                        ((MyDetailAct.DefaultSliderListener) listener).activity.saveBtn.setEnabled(true);
                    }
                    item.updateFooter(value);
                }
                break;
            default:
                SliderDialog dialog = (SliderDialog)target;
                dialog.valueView.setText(dialog.getValueText());
        }
    }
}
