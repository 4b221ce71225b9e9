/*
 * Fills the four view fields of a RangeSliderDialog from its inflated layout, one id per field, so
 * the dialog's constructor can use them as soon as ButterKnife.bind returns.
 */
package cn.renrarel.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.slider.RangeSlider;

public class RangeSliderDialog_ViewBinding implements Unbinder {
  public RangeSliderDialog_ViewBinding(RangeSliderDialog target, View source) {
    // Each lookup throws when the id is absent from the source view or the view is not of the
    // field's type, so a layout mismatch shows up at bind time.
    target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'", AppCompatTextView.class);
    target.valueView = Utils.castView(Utils.findRequiredView(source, R.id.value, "field 'valueView'"), R.id.value, "field 'valueView'", AppCompatTextView.class);
    target.sliderView = Utils.castView(Utils.findRequiredView(source, R.id.slider, "field 'sliderView'"), R.id.slider, "field 'sliderView'", RangeSlider.class);
    target.switchBtn = Utils.castView(Utils.findRequiredView(source, R.id.switch_btn, "field 'switchBtn'"), R.id.switch_btn, "field 'switchBtn'", SwitchCompat.class);
  }

    /**
     * Nothing is cleared; the dialog keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
