/*
 * Binds the search screen's views onto a SearchAct. The toolbar, the submit button and three
 * SettingItem rows are looked up in the source view, cast and stored in the activity's fields. The
 * button and each of the three rows also get a click listener that forwards to the matching
 * SearchAct handler, so the activity only has to supply the handler methods.
 */
package cn.renrarel.ui.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

public class SearchAct_ViewBinding implements Unbinder {
    public SearchAct_ViewBinding(SearchAct target, View source) {
        // findRequiredView throws if the id is absent from the layout, and castView throws if the
        // view is not of the requested class; the quoted text names the field in that error.
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        View view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onSubmit'");
        target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // handled on the main thread, so a quick double tap does not call onSubmit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.location_item, "field 'locationItem' and method 'onLocationItemClick'");
        target.locationItem = Utils.castView(view2, R.id.location_item, "field 'locationItem'", SettingItem.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationItemClick();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.age_item, "field 'ageItem' and method 'onAgeItemClick'");
        target.ageItem = Utils.castView(view3, R.id.age_item, "field 'ageItem'", SettingItem.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgeItemClick();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.height_item, "field 'heightItem' and method 'onHeightItemClick'");
        target.heightItem = Utils.castView(view4, R.id.height_item, "field 'heightItem'", SettingItem.class);
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeightItemClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
