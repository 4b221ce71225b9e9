/*
 * Settings row with a collapsible single-value slider whose value is shown as footer text.
 * setParams sets the slider's range, step and start value and writes the footer once; a tap on the
 * row goes through setSliderVisibility, and updateFooter formats a value with the optional
 * ValueFormatter or the static formatValue. When the formatter belongs to MyDetailAct, expanding
 * one row collapses the activity's other age, height and income rows.
 */
package cn.renrarel.ui.widget;

import app.ui.listeners.ViewClickListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.ui.me.MyDetailAct;

import com.google.android.material.slider.Slider;

import java.util.Objects;

import app.chat.listener.SliderChangeListener;

public class SettingSliderItem extends ConstraintLayout {
    @BindView(R.id.icon)
    public AppCompatImageView iconView;
    @BindView(R.id.rootLayout)
    public View rootLayout;
    @BindView(R.id.title)
    public AppCompatTextView titleView;
    @BindView(R.id.footerText)
    public AppCompatTextView footerView;
    @BindView(R.id.clickable)
    public AppCompatImageView clickableView;
    @BindView(R.id.slider_container)
    public FrameLayout sliderContainer;
    @BindView(R.id.slider)
    public Slider slider;

    public final static int DEFAULT_VALUE = 0;

    /**
     * Mirrors the last state passed to setSliderVisibility; the constructor does not set the
     * container's visibility, so the layout decides the starting state.
     */
    public boolean expanded = false;
    public String unit = null;
    /**
     * Null makes updateFooter fall back to formatValue.
     */
    public SettingSliderItem.ValueFormatter formatListener;

    public SettingSliderItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.setting_slider_item, this);
        ButterKnife.bind(this, this);
        // a tap on the row opens or closes its slider
        rootLayout.setOnClickListener(new ViewClickListener(this));
        // One listener object is created here, and every slider change goes to its onValueChange.
        slider.addOnChangeListener(new SliderChangeListener(this)::onValueChange);
    }

    public void setSliderVisibility(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            sliderContainer.setVisibility(VISIBLE);
            clickableView.setImageResource(R.drawable.ic_chevron_dwon_20);
        } else {
            sliderContainer.setVisibility(GONE);
            clickableView.setImageResource(R.drawable.ic_clickable_20);
        }
        if (formatListener != null) {
            // A non-null formatter must be a MyDetailAct.DefaultSliderListener or this cast
            // throws, and the activity's three slider fields must already be set.
            MyDetailAct.DefaultSliderListener listener = (MyDetailAct.DefaultSliderListener) formatListener;
            MyDetailAct act = listener.activity;
            SettingSliderItem[] items = new SettingSliderItem[3];
            items[0] = act.ageSlider;
            items[1] = act.heightSlider;
            items[2] = act.incomeSlider;
            // only one slider stays expanded at a time
            for (int index = 0; index < 3; index++) {
                // Collapsing calls back in with false, which skips this loop, so the recursion
                // stops after one level.
                if (expanded && this != items[index]) {
                    items[index].setSliderVisibility(false);
                }
            }
        }
    }

    /**
     * Truncates toward zero and appends the unit, so 25.7 with "cm" gives "25cm" and -0.5 gives
     * "0".
     */
    public static String formatValue(float value, String unit) {
        String v = String.valueOf((int) value);
        if (unit != null) {
            v += unit;
        }
        return v;
    }

    public final void updateFooter(float value) {
        String footerText;
        if (formatListener == null) {
            footerText = formatValue(value, unit);
        } else {
            footerText = formatListener.format(value, unit);
        }
        footerView.setText(footerText);
    }

    public void setListener(SettingSliderItem.ValueFormatter formatListener) {
        this.formatListener = formatListener;
    }

    /**
     * The range and step are set before the value, so the value is checked against the new range
     * rather than the old one.
     */
    public void setParams(SettingSliderItem.Params params) {
        Objects.requireNonNull(params);
        if (params.title != null) {
            titleView.setText(params.title);
        }
        unit = params.unit;
        slider.setValueFrom(params.valueFrom);
        slider.setValueTo(params.valueTo);
        slider.setStepSize(params.stepSize);

        // Out-of-range values fall back in two steps: for range 18 to 60 and value -1, fallback 25
        // starts the slider at 25, while fallback 0 starts it at 18.
        if (params.value < slider.getValueFrom() || params.value > slider.getValueTo()) {
            if (params.fallbackValue < slider.getValueFrom() || params.fallbackValue > slider.getValueTo()) {
                slider.setValue(params.valueFrom);
            } else {
                slider.setValue(params.fallbackValue);
            }
            updateFooter(slider.getValue());
        } else {
            slider.setValue(params.value);
            updateFooter(params.value);
        }
    }

    /**
     * Returns selectedValue, not the slider's position; it stays -1 until something assigns it.
     */
    public int getValue() {
        return selectedValue;
    }
    public int selectedValue = -1;

    public static class Params {
        public String title = null;
        public int valueFrom;
        public int valueTo;
        public int stepSize = 1;
        /**
         * The default -1 lies below any non-negative range, so an unset value takes the fallback
         * path in setParams.
         */
        public int value = -1;
        public int fallbackValue;
        public String unit = null;


    }

    /**
     * Default formatter giving the same text as formatValue; a subclass overrides format to change
     * the footer text.
     */
    public static class ValueFormatter {
        public String format(float value, String unit) {
            return formatValue(value, unit);
        }
    }
}
