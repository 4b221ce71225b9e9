/*
 * Binds MomentPostAct's toolbar, text input, grid and loading layout by id, casting each to its
 * field's type, and routes clicks on save_btn to sendBtnClick. It runs from ButterKnife.bind in
 * onCreate, so these ids must exist in the inflated layout or findRequiredView throws.
 */
package cn.renrarel.ui.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MomentPostAct_ViewBinding implements Unbinder {
  @UiThread
  public MomentPostAct_ViewBinding(MomentPostAct target, View source) {
    View view;
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.editInput = Utils.castView(Utils.findRequiredView(source, R.id.editInput, "field 'editInput'"), R.id.editInput, "field 'editInput'", EditText.class);
    target.gridView = Utils.castView(Utils.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'", GridView.class);
    target.loadingLayout = Utils.castView(Utils.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'"), R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    // save_btn has no field; its debounced click only calls sendBtnClick, which adds its own
    // isFastClick guard.
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'sendBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendBtnClick();
      }
    });
  }

  /**
   * Empty: no field is cleared and the listener is not removed.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
