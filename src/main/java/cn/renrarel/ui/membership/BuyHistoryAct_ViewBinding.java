/*
 * Fills BuyHistoryAct's listView and toolbar from the source view by id. Utils.findRequiredView
 * fails if an id is missing, and Utils.castView fails if the view found is not a ListView or
 * MaterialToolbar; the description string names the field in either error.
 */
package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class BuyHistoryAct_ViewBinding implements Unbinder {
  public BuyHistoryAct_ViewBinding(BuyHistoryAct target, View source) {
    target.listView = Utils.castView(Utils.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'", ListView.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
  }

  @Override
  public void unbind() {
  }
}
