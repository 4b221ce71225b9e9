/*
 * Builds an AlertDialog around a range slider that stays disabled until its switch is turned on,
 * and reports either the two chosen bounds or no limit. The constructor inflates dlg_range_slider,
 * lets ButterKnife fill the four view fields, wires the switch and slider to outside listeners,
 * and leaves dialogBuilder unbuilt for the caller to show. getValues and getValueText both check
 * the switch first, so the off state wins over whatever the slider holds.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;

import com.google.android.material.slider.RangeSlider;

import java.util.List;

import app.chat.listener.SliderChangeListener;
import app.chat.listener.SliderSwitchListener;

public class RangeSliderDialog {

    public Context context;
    @BindView(R.id.title)
    public AppCompatTextView titleView;
    @BindView(R.id.value)
    public AppCompatTextView valueView;
    @BindView(R.id.slider)
    public RangeSlider sliderView;
    @BindView(R.id.switch_btn)
    public SwitchCompat switchBtn;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Suffix appended by getValueText; null adds nothing.
     */
    public String unit;

    public RangeSliderDialog(Context context) {
        this.context = context;
        View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_range_slider, null, false);
        ButterKnife.bind(this, dlgView);
        // Switch off and slider disabled go together, so a fresh dialog reports null and 不限 until
        // the user turns the switch on.
        switchBtn.setChecked(false);
        sliderView.setEnabled(false);
        switchBtn.setOnCheckedChangeListener(new SliderSwitchListener(this));
        sliderView.addOnChangeListener(new SliderChangeListener(this)::onValueChange);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dlgView);
        // Both buttons have null listeners, so either one only dismisses the dialog once it is
        // shown.
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.setPositiveButton("确定", null);
    }



    /**
     * Returns the slider's values only while the switch is on; null stands for no limit chosen.
     */
    public List<Float> getValues() {
        if (switchBtn.isChecked()) {
            return sliderView.getValues();
        }
        return null;
    }

    public String getValueText() {
        String v;
        if (switchBtn.isChecked()) {
            List<Float> values = sliderView.getValues();
            // Needs at least two thumbs; each bound is truncated, so values 20.7 and 35.2 with
            // unit "cm" give "20 - 35cm".
            v = values.get(0).intValue() + " - " + values.get(1).intValue();
            if (unit != null) {
                v += unit;
            }
        } else {
            v = "不限";
        }
        return v;
    }
}
