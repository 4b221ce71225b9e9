/*
 * Fills RegisterAct's toolbar, scrollView and contentLayout by looking up their ids under the
 * given root view and casting each to its field type; ButterKnife's findRequiredView and castView
 * throw when a view is missing or of another type.
 */
package cn.renrarel.ui.login;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class RegisterAct_ViewBinding implements Unbinder {
    /**
     * Runs when RegisterAct calls ButterKnife.bind on its decor view.
     */
    public RegisterAct_ViewBinding(RegisterAct registerAct, View view) {
        registerAct.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        registerAct.scrollView = Utils.castView(Utils.findRequiredView(view, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'", ScrollView.class);
        registerAct.contentLayout = Utils.castView(Utils.findRequiredView(view, R.id.content, "field 'contentLayout'"), R.id.content, "field 'contentLayout'", LinearLayout.class);
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
