/*
 * Wires a LocationSelectorAct to its inflated view tree. Each field is looked up by id under
 * source and assigned, and two views get debounced click listeners that call back into the screen.
 * Every lookup is a required one, so a missing id stops binding at that field with an exception
 * naming it. unbind clears the target's view fields and can run only once, because a second call
 * throws.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binds the picker's views by the ids of its @BindView fields; the province bar and the save
 * button carry its two click handlers.
 */
public class LocationSelectorAct_ViewBinding implements Unbinder {

    /**
     * This is null once unbind has run, and that null is how a second unbind is detected.
     */
    private LocationSelectorAct target;

    public LocationSelectorAct_ViewBinding(final LocationSelectorAct target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        // The description string only feeds the exception message when the id is missing.
        View bar = Utils.findRequiredView(source, R.id.province_bar, "field 'provinceBar' and method 'onProvinceBarClicked'");
        target.provinceBar = bar;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap runs onProvinceBarClicked once.
        bar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProvinceBarClicked();
            }
        });
        target.provinceBarTitle = Utils.findRequiredViewAsType(source, R.id.province_bar_title, "field 'provinceBarTitle'", AppCompatTextView.class);
        target.provinceContainer = Utils.findRequiredViewAsType(source, R.id.province_container, "field 'provinceContainer'", FlexboxLayout.class);
        target.cityContainer = Utils.findRequiredViewAsType(source, R.id.city_container, "field 'cityContainer'", FlexboxLayout.class);
        View save = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'submit'");
        // The save view is first taken as a plain View for its listener, then cast to Button for
        // the field; a view of another type there throws.
        target.saveBtn = Utils.castView(save, R.id.save_btn, "field 'saveBtn'", Button.class);
        save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        LocationSelectorAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so the binding holds no reference
        // to the screen once unbind returns.
        this.target = null;
        target.toolbar = null;
        target.provinceBar = null;
        target.provinceBarTitle = null;
        target.provinceContainer = null;
        target.cityContainer = null;
        target.saveBtn = null;
        target.scrollView = null;
    }
}
