/*
 * Connects ChatAct's fields and its VIP button to views in a layout. The constructor looks up each
 * required view by id in the given root, casts it to the field's type and stores it on the target,
 * then hooks vipBtn's click to vipBtnClick. ButterKnife.bind in ChatAct.onCreate builds it with
 * the window's decor view as the root, so it has to run before any bound field is read.
 */
package cn.renrarel.ui.contact;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.ChatInputView;

import com.google.android.material.appbar.MaterialToolbar;

import butterknife.internal.DebouncingOnClickListener;

public class ChatAct_ViewBinding implements Unbinder {
    public ChatAct_ViewBinding(ChatAct target, View source) {
        // findRequiredView throws when the id is absent from the layout, and castView throws when
        // the view has another type; the quoted field names go into those messages.
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.listView = Utils.castView(Utils.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'", ListView.class);
        target.inputView = Utils.castView(Utils.findRequiredView(source, R.id.inputView, "field 'inputView'"), R.id.inputView, "field 'inputView'", ChatInputView.class);
        target.lockPanel = Utils.findRequiredView(source, R.id.lock_panel, "field 'lockPanel'");
        target.contentLayout = Utils.castView(Utils.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'"), R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a quick double tap opens the membership screen only once.
        Utils.findRequiredView(source, R.id.vipBtn, "method 'vipBtnClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.vipBtnClick();
            }
        });
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
