package cn.renrarel.ui.login;

import binding.ViewBinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class RegisterAct_ViewBinding implements Unbinder {
    public RegisterAct_ViewBinding(RegisterAct registerAct, View view) {
        registerAct.toolbar = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        registerAct.scrollView = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'", ScrollView.class);
        registerAct.contentLayout = ViewBinder.castView(ViewBinder.findRequiredView(view, R.id.content, "field 'contentLayout'"), R.id.content, "field 'contentLayout'", LinearLayout.class);
    }
}
