package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Fills the list view and toolbar of BuyHistoryAct from the views with the matching ids inside
 * source.
 */
public class BuyHistoryAct_ViewBinding implements Unbinder {
  public BuyHistoryAct_ViewBinding(BuyHistoryAct target, View source) {
    target.listView = a1.d_2.a(a1.d_2.b(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'", ListView.class);
    target.toolbar = a1.d_2.a(a1.d_2.b(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
  }
}
