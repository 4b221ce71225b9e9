package cn.renrarel.ui.me;

import a1.b_2;
import a1.d_2;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Each field is assigned from the source view by its ID. The btn view also gets a listener, so a
 * click calls target.auth().
 */
public class AuthAct_ViewBinding implements Unbinder {
    public AuthAct_ViewBinding(final AuthAct target, View source) {
        target.toolbar = d_2.a(d_2.b(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.title = d_2.a(d_2.b(source, R.id.title, "field 'title'"), R.id.title, "field 'title'", TextView.class);
        View view = d_2.b(source, R.id.btn, "field 'btn' and method 'auth'");
        target.btn = d_2.a(view, R.id.btn, "field 'btn'", Button.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.auth();
            }
        });
        target.addBtn = d_2.a(d_2.b(source, R.id.addBtn, "field 'addBtn'"), R.id.addBtn, "field 'addBtn'", LinearLayout.class);
        target.nameEdt = d_2.a(d_2.b(source, R.id.nameEdt, "field 'nameEdt'"), R.id.nameEdt, "field 'nameEdt'", EditText.class);
        target.idEdit = d_2.a(d_2.b(source, R.id.idEdit, "field 'idEdit'"), R.id.idEdit, "field 'idEdit'", EditText.class);
        target.checkBox = d_2.a(d_2.b(source, R.id.agree_check, "field 'checkBox'"), R.id.agree_check, "field 'checkBox'", CheckBox.class);
        target.img = d_2.a(d_2.b(source, R.id.img, "field 'img'"), R.id.img, "field 'img'", ImageView.class);
    }

    /**
     * unbind does nothing, so the assigned fields and the btn click listener stay in place
     * afterwards.
     */
    @Override
    public void unbind() {
    }
}
