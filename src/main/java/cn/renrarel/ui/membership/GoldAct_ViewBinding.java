/*
 * Fills GoldAct's goldLayout and toolbar from the source view by id. Utils.findRequiredView fails
 * if an id is missing, and Utils.castView fails if the view is not a LinearLayout or
 * MaterialToolbar; the description string names the field in either error.
 */
package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class GoldAct_ViewBinding implements Unbinder {
  public GoldAct_ViewBinding(GoldAct target, View source) {
    target.goldLayout = Utils.castView(Utils.findRequiredView(source, R.id.goldLayout, "field 'goldLayout'"), R.id.goldLayout, "field 'goldLayout'", LinearLayout.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
  }

  @Override
  public void unbind() {
  }
}
