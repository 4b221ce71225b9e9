package cn.renrarel.ui.contact;

import viewbind.ViewBinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.ChatInputView;

import com.google.android.material.appbar.MaterialToolbar;

import viewbind.ClickListener;

/**
 * Connects chat_act views to ChatAct fields and routes vipBtn clicks to vipBtnClick. Every id used
 * here must exist in the layout. Field names must match those annotated in ChatAct.
 */
public class ChatAct_ViewBinding implements Unbinder {
    public ChatAct_ViewBinding(ChatAct target, View source) {
        target.toolbar = ViewBinder.castView(ViewBinder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.listView = ViewBinder.castView(ViewBinder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'", ListView.class);
        target.inputView = ViewBinder.castView(ViewBinder.findRequiredView(source, R.id.inputView, "field 'inputView'"), R.id.inputView, "field 'inputView'", ChatInputView.class);
        target.lockPanel = ViewBinder.findRequiredView(source, R.id.lock_panel, "field 'lockPanel'");
        target.contentLayout = ViewBinder.castView(ViewBinder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'"), R.id.contentLayout, "field 'contentLayout'", LinearLayout.class);
        // Clicks go through vipBtnClick, so the membership route stays defined only in ChatAct.
        ViewBinder.findRequiredView(source, R.id.vipBtn, "method 'vipBtnClick'").setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View view) {
                target.vipBtnClick();
            }
        });
    }
}
