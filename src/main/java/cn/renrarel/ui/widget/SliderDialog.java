/*
 * Single-value form of the slider dialog: an AlertDialog whose slider stays disabled until the
 * switch is on, reporting either the chosen value or no limit. The constructor wires the switch
 * and slider to outside listeners and leaves dialogBuilder unbuilt for the caller to show.
 * getValue and getValueText check the switch before they read the slider.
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

import com.google.android.material.slider.Slider;

import app.chat.listener.SliderChangeListener;
import app.chat.listener.SliderSwitchListener;

public class SliderDialog {

    public Context context;
    @BindView(R.id.title)
    public AppCompatTextView titleView;
    @BindView(R.id.value)
    public AppCompatTextView valueView;
    @BindView(R.id.slider)
    public Slider sliderView;
    @BindView(R.id.switch_btn)
    public SwitchCompat switchBtn;
    public AlertDialog.Builder dialogBuilder;
    public String unit;

    public SliderDialog(Context context) {
        this.context = context;
        View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_slider, null, false);
        ButterKnife.bind(this, dlgView);
        switchBtn.setChecked(false);
        // A fresh dialog starts switched off, so it reports null and 不限 until the user turns the
        // switch on.
        sliderView.setEnabled(false);
        switchBtn.setOnCheckedChangeListener(new SliderSwitchListener(this));
        sliderView.addOnChangeListener(new SliderChangeListener(this)::onValueChange);
        dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(dlgView);
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.setPositiveButton("确定", null);
    }



    /**
     * Returns null while the switch is off, whatever the slider shows.
     */
    public Float getValue() {
        if (switchBtn.isChecked()) {
            return sliderView.getValue();
        }
        return null;
    }

    public String getValueText() {
        String v;
        if (switchBtn.isChecked()) {
            // The value is truncated, so 170.8 with unit "cm" gives "170cm".
            v = String.valueOf((int) sliderView.getValue());
            if (unit != null) {
                v += unit;
            }
        } else {
            v = "不限";
        }
        return v;
    }
}
