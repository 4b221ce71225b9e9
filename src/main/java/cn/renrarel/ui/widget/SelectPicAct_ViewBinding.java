/*
 * Binds SelectPicAct's toolbar, back button, OK button and grid from the decor view and wires the
 * two buttons to onBackClick and onOkBtnClick. Both clicks go through ButterKnife's
 * DebouncingOnClickListener, which ignores further clicks in quick succession, so a fast double
 * tap does not run the handler twice at once. Every id is required, so a missing view throws
 * during bind.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class SelectPicAct_ViewBinding implements Unbinder {
  public SelectPicAct_ViewBinding(SelectPicAct target, View source) {
    View view;
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // The same view becomes both the field and the click target, so the debounced listener sits on
    // the Button that updateOkButton relabels.
    view = Utils.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'onOkBtnClick'");
    target.okBtn = Utils.castView(view, R.id.okBtn, "field 'okBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onBackClick'");
    target.backBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.gridView = Utils.castView(Utils.findRequiredView(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'", GridView.class);
  }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
