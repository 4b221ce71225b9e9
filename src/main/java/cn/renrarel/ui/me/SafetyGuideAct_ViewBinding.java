package cn.renrarel.ui.me;

import binding.ViewBinder;

import android.view.View;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class SafetyGuideAct_ViewBinding implements Unbinder {

    public SafetyGuideAct_ViewBinding(SafetyGuideAct target, View view) {
        target.toolbar = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    }
}
