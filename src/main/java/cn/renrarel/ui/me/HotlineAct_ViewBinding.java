/*
 * Binds the feedback page's toolbar and text box and wires the send button to HotlineAct.sendFeed.
 * Any required view missing from the layout fails the bind with an exception naming the field or
 * method.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * 客户热线页配套生成的 ViewBinding
 */
public class HotlineAct_ViewBinding implements Unbinder {
    public HotlineAct_ViewBinding(final HotlineAct target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(
                Utils.findRequiredView(source, R.id.toolbar,"field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);

        target.editText = Utils.findRequiredViewAsType(
                Utils.findRequiredView(source, R.id.fb_ed_feedback,"field 'editText'"),
                R.id.fb_ed_feedback, "field 'editText'", EditText.class);

        View sendView = Utils.findRequiredView(source, R.id.sendBtn,"method 'sendFeed'");
        // ButterKnife's debouncing listener drops further clicks until a runnable posted on the
        // first click re-enables it, so a quick burst of taps does not reach sendFeed each time.
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendFeed();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
