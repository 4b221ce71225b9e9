package cn.renrarel.ui.discover;

import a1.b_2;
import a1.d_2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binds the toolbar, list and input of the detail layout.
 */
public class MomentDetailAct_ViewBinding implements Unbinder {

    public MomentDetailAct_ViewBinding(final MomentDetailAct target, View source) {

        target.toolbar = d_2.a(d_2.b(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.recyclerView = d_2.a(d_2.b(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.inputView = d_2.a(d_2.b(source, R.id.input, "field 'inputView'"), R.id.input, "field 'inputView'", TextInputEditText.class);

        // sendBtn has no field. Its click goes to onSendBtnClick, which ignores empty input.
        View view = d_2.b(source, R.id.sendBtn, "method 'onSendBtnClick'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onSendBtnClick();
            }
        });
    }
}
