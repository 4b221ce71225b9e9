/*
 * Connects MyDetailAct's toolbar, save button and both row groups to views found by id under the
 * given root, and routes save button clicks to onSaveBtnClick. Each lookup throws an exception
 * naming the field when the id is missing or the view is of another type.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MyDetailAct_ViewBinding implements Unbinder {
  public MyDetailAct_ViewBinding(final MyDetailAct target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveBtn' and method 'onSaveBtnClick'");
    target.saveBtn = Utils.castView(view, R.id.save_btn, "field 'saveBtn'", Button.class);
    // The debouncing listener ignores a repeat click that comes before it re-enables itself, so a
    // double tap sends one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    target.group1 = Utils.castView(Utils.findRequiredView(source, R.id.group1, "field 'group1'"), R.id.group1, "field 'group1'", LinearLayoutCompat.class);
    target.group2 = Utils.castView(Utils.findRequiredView(source, R.id.group2, "field 'group2'"), R.id.group2, "field 'group2'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    
  }
}
