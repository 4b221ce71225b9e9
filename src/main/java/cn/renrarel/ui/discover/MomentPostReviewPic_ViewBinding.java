/*
 * Binds MomentPostReviewPic's toolbar and image view by id, and wires back_btn to goBack and
 * delete_btn to onDelete through debounced click listeners. A missing id, or a pic view that is
 * not an AppCompatImageView, makes the constructor throw.
 */
package cn.renrarel.ui.discover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class MomentPostReviewPic_ViewBinding implements Unbinder {
  @UiThread
  public MomentPostReviewPic_ViewBinding(MomentPostReviewPic target, View source) {
    View view;
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.picView = Utils.castView(Utils.findRequiredView(source, R.id.pic, "field 'picView'"), R.id.pic, "field 'picView'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
  }

  /**
   * Empty, so unbinding leaves the fields and listeners in place.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
