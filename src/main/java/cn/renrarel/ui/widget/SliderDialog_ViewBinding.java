/*
 * Fills the title, value, slider and switch fields of a SliderDialog from the view passed in; each
 * id is required and type-checked, so the constructor's ButterKnife.bind throws at once if the
 * layout lacks one.
 */
package cn.renrarel.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.slider.Slider;

public class SliderDialog_ViewBinding implements Unbinder {
  public SliderDialog_ViewBinding(SliderDialog target, View source) {
    target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'", AppCompatTextView.class);
    target.valueView = Utils.castView(Utils.findRequiredView(source, R.id.value, "field 'valueView'"), R.id.value, "field 'valueView'", AppCompatTextView.class);
    // The slider must be a single-value Slider; a RangeSlider at this id would fail the cast.
    target.sliderView = Utils.castView(Utils.findRequiredView(source, R.id.slider, "field 'sliderView'"), R.id.slider, "field 'sliderView'", Slider.class);
    target.switchBtn = Utils.castView(Utils.findRequiredView(source, R.id.switch_btn, "field 'switchBtn'"), R.id.switch_btn, "field 'switchBtn'", SwitchCompat.class);
  }

    @Override
    public void unbind() {
    }
}
