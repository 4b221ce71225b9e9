/*
 * Binds the toolbar of the company page. The constructor runs when CompanyInfoAct calls
 * ButterKnife.bind with its decor view, and it fails with an exception naming the field if the id
 * is missing or the view is not a MaterialToolbar.
 */
package cn.renrarel.ui.me;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * 公司介绍页配套生成的 ViewBinding
 */
public class CompanyInfoAct_ViewBinding implements Unbinder {
    public CompanyInfoAct_ViewBinding(CompanyInfoAct target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(
                Utils.findRequiredView(source, R.id.toolbar,"field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    }

    @Override
    public void unbind() {
    }
}
