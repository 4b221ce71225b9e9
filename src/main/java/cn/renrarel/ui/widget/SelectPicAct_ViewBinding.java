package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;

import cn.renrarel.R;

public class SelectPicAct_ViewBinding implements Unbinder {
  /**
   * Binds the toolbar, OK button, back button and grid from the activity's view tree.
   */
  public SelectPicAct_ViewBinding(SelectPicAct target, View source) {
    View view;
    target.toolbar = a1.d_2.b(source, R.id.toolbar, "field 'toolbar'");
    // The same view is stored and given the click listener, so taps on okBtn always reach
    // onOkBtnClick.
    view = a1.d_2.b(source, R.id.okBtn, "field 'okBtn' and method 'onOkBtnClick'");
    target.okBtn = a1.d_2.a(view, R.id.okBtn, "field 'okBtn'", Button.class);
    view.setOnClickListener(new a1.b_2() {
      @Override
      public void a(View p0) {
        target.onOkBtnClick();
      }
    });
    // backBtn is kept as a plain View; taps go to onBackClick.
    view = a1.d_2.b(source, R.id.back_btn, "field 'backBtn' and method 'onBackClick'");
    target.backBtn = view;
    view.setOnClickListener(new a1.b_2() {
      @Override
      public void a(View p0) {
        target.onBackClick();
      }
    });
    target.gridView = a1.d_2.a(a1.d_2.b(source, R.id.gridView, "field 'gridView'"), R.id.gridView, "field 'gridView'", GridView.class);
  }
}
