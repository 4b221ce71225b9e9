/*
 * Binds MembershipAct's toolbar by id and routes clicks on the history view to intoHistory through
 * a DebouncingOnClickListener, which drops rapid repeat clicks. Both lookups fail through
 * Utils.findRequiredView if their id is missing from the source view.
 */
package cn.renrarel.ui.membership;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MembershipAct_ViewBinding implements Unbinder {
  public MembershipAct_ViewBinding(final MembershipAct target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.history, "method 'intoHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.intoHistory();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
