/*
 * Fills FollowAct's seven view fields from the inflated source by resource id, casting each to its
 * field's widget type. Three ids differ from their field names: toggleButton fills toggleGroup,
 * followGridView fills myLoveGridView, and followMeGridView fills loveMeGridView. Changing either
 * grid mapping swaps which grid receives which adapter in onCreate. A missing id or a wrong widget
 * type fails at bind time. No listeners are set here.
 */
package cn.renrarel.ui.contact;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FollowAct_ViewBinding implements Unbinder {
  public FollowAct_ViewBinding(FollowAct target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.myLoveGridView = Utils.castView(Utils.findRequiredView(source, R.id.followGridView, "field 'myLoveGridView'"), R.id.followGridView, "field 'myLoveGridView'", GridView.class);
    target.loveMeGridView = Utils.castView(Utils.findRequiredView(source, R.id.followMeGridView, "field 'loveMeGridView'"), R.id.followMeGridView, "field 'loveMeGridView'", GridView.class);
    target.toggleGroup = Utils.castView(Utils.findRequiredView(source, R.id.toggleButton, "field 'toggleGroup'"), R.id.toggleButton, "field 'toggleGroup'", MaterialButtonToggleGroup.class);
    target.followBtn = Utils.castView(Utils.findRequiredView(source, R.id.followBtn, "field 'followBtn'"), R.id.followBtn, "field 'followBtn'", Button.class);
    target.followMeBtn = Utils.castView(Utils.findRequiredView(source, R.id.followMeBtn, "field 'followMeBtn'"), R.id.followMeBtn, "field 'followMeBtn'", Button.class);
    target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
