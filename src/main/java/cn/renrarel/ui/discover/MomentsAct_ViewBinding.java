/*
 * Binds MomentsAct's toolbar and recycler view by id, casting each to its field type, and routes
 * post_btn clicks to postBtnClick through a debounced listener. A missing id makes
 * findRequiredView throw during ButterKnife.bind in onCreate.
 */
package cn.renrarel.ui.discover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MomentsAct_ViewBinding implements Unbinder {
  @UiThread
  public MomentsAct_ViewBinding(MomentsAct target, View source) {
    View view;
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.post_btn, "method 'postBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postBtnClick();
      }
    });
  }

  /**
   * Empty: the fields stay set and the post_btn listener stays attached.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
