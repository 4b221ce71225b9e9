/*
 * Connects MomentDetailAct to its content view: the toolbar, list and text input are looked up by
 * id and cast to their field types, and the send button is wired to onSendBtnClick. A missing id
 * or a wrong view type makes the lookup throw, so the layout must hold all four ids.
 */
package cn.renrarel.ui.discover;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

public class MomentDetailAct_ViewBinding implements Unbinder {

    public MomentDetailAct_ViewBinding(final MomentDetailAct target, View source) {

        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.inputView = Utils.castView(Utils.findRequiredView(source, R.id.input, "field 'inputView'"), R.id.input, "field 'inputView'", TextInputEditText.class);

        // The send button gets no field; it is looked up only to forward clicks through the
        // debouncing listener.
        View view = Utils.findRequiredView(source, R.id.sendBtn, "method 'onSendBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
