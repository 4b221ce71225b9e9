/*
 * Binds MsgFragment's card group by id and routes clicks on the btn view to onNextBtnClick through
 * a debouncing listener. It keeps the target and the button view so that unbind can undo both
 * bindings.
 */
package cn.renrarel.ui.membership;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  private View btnView;

  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;
    target.productCardGroup = Utils.castView(Utils.findRequiredView(source, R.id.productGroup, "field 'productCardGroup'"), R.id.productGroup, "field 'productCardGroup'", ProductCardGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn, "method 'onNextBtnClick'");
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNextBtnClick();
      }
    });
  }

  /**
   * Releases the click listener and clears the bound view field.
   */
  @Override
  public void unbind() {
    MsgFragment target = this.target;
    if (target == null) {
      return;
    }
    // Clearing target first makes any later unbind call return early at the null check instead of
    // touching btnView, which is already null by then.
    this.target = null;
    target.productCardGroup = null;
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
