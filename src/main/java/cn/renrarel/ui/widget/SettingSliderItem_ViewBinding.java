/*
 * Fills the seven view fields of a SettingSliderItem from its inflated layout, all of them
 * required. The item's constructor adds listeners to rootLayout and slider right after
 * ButterKnife.bind, so both must be set when bind returns.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.slider.Slider;

public class SettingSliderItem_ViewBinding implements Unbinder {
  public SettingSliderItem_ViewBinding(SettingSliderItem target, View source) {
    // rootLayout is bound as a plain View with no cast, since the item only attaches a click
    // listener to it.
    target.rootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.iconView = Utils.castView(Utils.findRequiredView(source, R.id.icon, "field 'iconView'"), R.id.icon, "field 'iconView'", AppCompatImageView.class);
    target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'", AppCompatTextView.class);
    target.footerView = Utils.castView(Utils.findRequiredView(source, R.id.footerText, "field 'footerView'"), R.id.footerText, "field 'footerView'", AppCompatTextView.class);
    // The clickable id must be an image view, since setSliderVisibility swaps its drawable.
    target.clickableView = Utils.castView(Utils.findRequiredView(source, R.id.clickable, "field 'clickableView'"), R.id.clickable, "field 'clickableView'", AppCompatImageView.class);
    target.sliderContainer = Utils.castView(Utils.findRequiredView(source, R.id.slider_container, "field 'sliderContainer'"), R.id.slider_container, "field 'sliderContainer'", FrameLayout.class);
    target.slider = Utils.castView(Utils.findRequiredView(source, R.id.slider, "field 'slider'"), R.id.slider, "field 'slider'", Slider.class);
  }

    /**
     * Nothing is cleared on unbind.
     */
    @Override
    public void unbind() {
    }
}
