package cn.renrarel.ui.membership;

import android.view.View;

import butterknife.Unbinder;

import cn.renrarel.R;

/**
 * Fills productCardGroup from the layout by id, and wires a click on the view with id btn to
 * onNextBtnClick.
 */
public class MsgFragment_ViewBinding implements Unbinder {
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    target.productCardGroup = a1.d_2.a(a1.d_2.b(source, R.id.productGroup, "field 'productCardGroup'"), R.id.productGroup, "field 'productCardGroup'", ProductCardGroup.class);
    View view;
    view = a1.d_2.b(source, R.id.btn, "method 'onNextBtnClick'");
    view.setOnClickListener(new a1.b_2() {
      @Override
      public void a(View view) {
        target.onNextBtnClick();
      }
    });
  }
}
