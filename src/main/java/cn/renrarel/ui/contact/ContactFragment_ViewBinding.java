package cn.renrarel.ui.contact;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds ContactFragment's views and click handlers from source. Every lookup uses the required
 * form, with a description string naming the field or method that depends on the id.
 */
public class ContactFragment_ViewBinding implements Unbinder {
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.statusBar = Utils.findRequiredView(source, R.id.statusBar, "field 'statusBar'");
    target.contactList = Utils.castView(Utils.findRequiredView(source, R.id.contact_list, "field 'contactList'"), R.id.contact_list, "field 'contactList'", RecyclerView.class);
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    // back_to_top_btn is both stored in backToTopBtn and wired to backToTop(). ticker_close and
    // ticker_open_push_btn only get handlers and are not stored.
    view = Utils.findRequiredView(source, R.id.back_to_top_btn, "field 'backToTopBtn' and method 'backToTop'");
    target.backToTopBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backToTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticker_close, "method 'closeTicker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeTicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.ticker_open_push_btn, "method 'openPush'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPush();
      }
    });
  }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
