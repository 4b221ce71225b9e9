/*
 * Binds MyGift's toolbar and recycler view by looking up their ids under the given root and
 * casting each to its type; a missing id or a wrong type throws with the field named.
 */
package cn.renrarel.ui.me;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MyGift_ViewBinding implements Unbinder {
  public MyGift_ViewBinding(MyGift target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    
  }
}
