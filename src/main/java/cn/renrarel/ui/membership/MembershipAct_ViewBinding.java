package cn.renrarel.ui.membership;

import android.view.View;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Besides the toolbar, this wires a click on the view with id history to intoHistory.
 */
public class MembershipAct_ViewBinding implements Unbinder {
  public MembershipAct_ViewBinding(final MembershipAct target, View source) {
    target.toolbar = a1.d_2.a(a1.d_2.b(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    View view;
    view = a1.d_2.b(source, R.id.history, "method 'intoHistory'");
    view.setOnClickListener(new a1.b_2() {
      @Override
      public void a(View view) {
        target.intoHistory();
      }
    });
  }
}
