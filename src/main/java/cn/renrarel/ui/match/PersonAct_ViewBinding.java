/*
 * Fills PersonAct's bound view fields and click handlers from views found under a source view;
 * ButterKnife.bind in PersonAct.onCreate uses this class. Each lookup is required, so a missing id
 * throws an exception that names the quoted field or method. The click handlers are
 * DebouncingOnClickListener subclasses, which ignore rapid repeat clicks before passing a click on
 * to PersonAct.
 */
package cn.renrarel.ui.match;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public class PersonAct_ViewBinding implements Unbinder {
  public PersonAct_ViewBinding(final PersonAct target, View source) {
    target.collapsingToolbarLayout = Utils.castView(Utils.findRequiredView(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'"), R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.toolbarBgView = Utils.castView(Utils.findRequiredView(source, R.id.bg_view, "field 'toolbarBgView'"), R.id.bg_view, "field 'toolbarBgView'", ImageView.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
    View main_btn;
    // Looked up once and used both for the mainBtn field and for the click listener, so the error
    // text names both uses.
    main_btn = Utils.findRequiredView(source, R.id.main_btn, "field 'mainBtn' and method 'mainBtnClick'");
    target.mainBtn = Utils.castView(main_btn, R.id.main_btn, "field 'mainBtn'", MaterialButton.class);
    main_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mainBtnClick();
      }
    });
    View ticker;
    ticker = Utils.findRequiredView(source, R.id.complete_info_ticker, "field 'tickerView' and method 'onCompleteInfoTickerClick'");
    // Stored as a plain View with no cast, matching the View type of tickerView.
    target.tickerView = ticker;
    ticker.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteInfoTickerClick();
      }
    });
    View ticker_close_btn;
    // This view has no field; it only gets the click listener that hides the ticker.
    ticker_close_btn = Utils.findRequiredView(source, R.id.ticker_close_btn, "method 'onTickerCloseBtnClick'");
    ticker_close_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTickerCloseBtnClick();
      }
    });
  }

  /**
   * Does nothing, so the target's fields and the click listeners stay in place after unbinding.
   */
  @Override
  public void unbind() {
  }
}
