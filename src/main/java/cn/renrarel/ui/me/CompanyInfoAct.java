/*
 * Shows the static company introduction layout under a toolbar whose up button acts as a back
 * press.
 */
package cn.renrarel.ui.me;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

public class CompanyInfoAct extends BaseActivity {

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_info);
        // Binding must come after setContentView, because the required toolbar is looked up in the
        // decor view and is absent until the layout is set.
        ButterKnife.bind(this, getWindow().getDecorView());
        log("CompanyInfoAct", "onCreate");
        initToolbar(toolbar, true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
