/*
 * Binds MyHobbyAct's toolbar, save button and MultiLabelSelector by id under the given root, and
 * sends save button clicks to save(). A missing id or a view of the wrong type makes the lookup
 * throw, naming the field.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.MultiLabelSelector;

import com.google.android.material.appbar.MaterialToolbar;

public class MyHobbyAct_ViewBinding implements Unbinder {
  public MyHobbyAct_ViewBinding(final MyHobbyAct target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'save'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    // Repeat clicks that come before the debouncing listener re-enables itself are ignored, so a
    // double tap returns one result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    target.multiLabelSelector = Utils.castView(Utils.findRequiredView(source, R.id.mutiLabelSelector, "field 'multiLabelSelector'"), R.id.mutiLabelSelector, "field 'multiLabelSelector'", MultiLabelSelector.class);
  }

  @Override
  public void unbind() {
    
  }
}
