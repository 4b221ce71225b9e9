/*
 * Binds only SafetyGuideAct's toolbar. It throws, quoting the field description, if R.id.toolbar
 * is missing or is not a MaterialToolbar. unbind releases nothing.
 */
package cn.renrarel.ui.me;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class SafetyGuideAct_ViewBinding implements Unbinder {

    public SafetyGuideAct_ViewBinding(SafetyGuideAct target, View view) {
        target.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    }

    @Override
    public void unbind() {
    }
}
