package cn.renrarel.ui.membership;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

/**
 * Fills productCardGroup from the layout by id, and wires a click on the view with id btn to
 * onNextBtnClick.
 */
public class MsgFragment_ViewBinding implements Unbinder {
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    target.productCardGroup = Utils.castView(Utils.findRequiredView(source, R.id.productGroup, "field 'productCardGroup'"), R.id.productGroup, "field 'productCardGroup'", ProductCardGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn, "method 'onNextBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNextBtnClick();
      }
    });
  }

  /**
   * Nothing is released: listeners stay on the views and the fields keep their references.
   */
  @Override
  public void unbind() {
  }
}
