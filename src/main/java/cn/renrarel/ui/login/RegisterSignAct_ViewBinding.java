/*
 * Fills RegisterSignAct's gridView and toolbar from the root view and routes clicks on
 * confirm_button to confirm. The click goes through ButterKnife's DebouncingOnClickListener, which
 * drops further clicks until the main thread has handled the first, so a double tap does not call
 * confirm twice.
 */
package cn.renrarel.ui.login;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

import butterknife.internal.DebouncingOnClickListener;

public class RegisterSignAct_ViewBinding implements Unbinder {
    public RegisterSignAct_ViewBinding(RegisterSignAct activity, View view) {
        activity.gridView = Utils.castView(Utils.findRequiredView(view, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'", GridView.class);
        activity.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        Utils.findRequiredView(view, R.id.confirm_button, "method 'confirm'").setOnClickListener(new DebouncingOnClickListener() {
           @Override
           public void doClick(View clicked) {
               activity.confirm();
           }
        });
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
