/*
 * Wires MyTargetAct's fields to views inside the given root. Each id is looked up with
 * Utils.findRequiredView, cast to the field's type and stored on the target. The save button also
 * gets a debouncing click listener that calls save. A missing id or a wrong view type throws,
 * quoting the field description in the message. unbind does nothing, so the target keeps its view
 * references.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

public class MyTargetAct_ViewBinding implements Unbinder {

    public MyTargetAct_ViewBinding(MyTargetAct target, View view) {
        target.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        // One lookup serves both the saveBtn field and the save handler, which is why the
        // description names both.
        View save = Utils.findRequiredView(view, R.id.save_btn, "field 'saveBtn' and method 'save'");
        target.saveBtn = Utils.castView(save, R.id.save_btn, "field 'saveBtn'", Button.class);
        save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
        target.locationItem = Utils.castView(Utils.findRequiredView(view, R.id.location_item, "field 'locationItem'"), R.id.location_item, "field 'locationItem'", SettingItem.class);
        target.ageItem = Utils.castView(Utils.findRequiredView(view, R.id.age_item, "field 'ageItem'"), R.id.age_item, "field 'ageItem'", SettingItem.class);
        target.heightItem = Utils.castView(Utils.findRequiredView(view, R.id.height_item, "field 'heightItem'"), R.id.height_item, "field 'heightItem'", SettingItem.class);
        target.incomeItem = Utils.castView(Utils.findRequiredView(view, R.id.income_item, "field 'incomeItem'"), R.id.income_item, "field 'incomeItem'", SettingItem.class);
    }

    @Override
    public void unbind() {
    }
}
