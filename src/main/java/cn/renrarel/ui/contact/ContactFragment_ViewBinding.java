/*
 * Binds ContactFragment's views by resource id, wires its three click handlers, and undoes both in
 * unbind. The constructor looks up each required view in the inflated source and stores it in the
 * fragment's public fields. It casts wherever the field type is narrower than View. Clicks pass
 * through DebouncingOnClickListener to backToTop, closeTicker and openPush. The three clicked
 * views are also kept privately so unbind can remove their listeners, including the two that have
 * no field on the fragment.
 */
package cn.renrarel.ui.contact;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  private View viewBackToTopBtn;

  private View viewTickerClose;

  private View viewTickerOpenPushBtn;

  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;
    // A missing id or a view of the wrong type fails here at bind time; the quoted description
    // names the field in that failure.
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.statusBar = Utils.findRequiredView(source, R.id.statusBar, "field 'statusBar'");
    target.contactList = Utils.castView(Utils.findRequiredView(source, R.id.contact_list, "field 'contactList'"), R.id.contact_list, "field 'contactList'", RecyclerView.class);
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    // back_to_top_btn is both a field and a click target, so one lookup fills both.
    view = Utils.findRequiredView(source, R.id.back_to_top_btn, "field 'backToTopBtn' and method 'backToTop'");
    target.backToTopBtn = view;
    viewBackToTopBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backToTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticker_close, "method 'closeTicker'");
    viewTickerClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeTicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticker_open_push_btn, "method 'openPush'");
    viewTickerOpenPushBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPush();
      }
    });
  }

  /** Clears the bound fields and click listeners so the destroyed views can be collected. */
  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second unbind finds target null and returns at once, so repeated calls do no further work.
    if (target == null) {
      return;
    }
    this.target = null;

    target.toolbar = null;
    target.statusBar = null;
    target.contactList = null;
    target.header = null;
    target.refreshLayout = null;
    target.backToTopBtn = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // fragment.
    viewBackToTopBtn.setOnClickListener(null);
    viewBackToTopBtn = null;
    viewTickerClose.setOnClickListener(null);
    viewTickerClose = null;
    viewTickerOpenPushBtn.setOnClickListener(null);
    viewTickerOpenPushBtn = null;
  }
}
