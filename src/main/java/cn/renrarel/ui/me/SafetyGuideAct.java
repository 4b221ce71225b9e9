/*
 * Shows a fixed layout with a toolbar whose up button behaves like back. Apart from binding and
 * setting up that toolbar, the screen has no behavior.
 */
package cn.renrarel.ui.me;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

public class SafetyGuideAct extends BaseActivity {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_safety);
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
