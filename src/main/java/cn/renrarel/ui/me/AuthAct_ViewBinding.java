/*
 * Wires an AuthAct to its layout: the constructor finds each bound view by id, casts it to the
 * field's type and assigns it, and routes taps on the submit button to auth.
 * Utils.findRequiredView fails with the quoted field description when an id is absent, so every id
 * used here must exist in the layout passed in as source.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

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

public class AuthAct_ViewBinding implements Unbinder {
    public AuthAct_ViewBinding(final AuthAct target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.title = Utils.castView(Utils.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'", TextView.class);
        // This single lookup serves both the field and the click hookup, which is why its
        // description names both of them.
        View view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'auth'");
        target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
        // A debouncing listener filters out rapid repeat taps before calling auth, so one quick
        // double tap does not start two submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.auth();
            }
        });
        target.addBtn = Utils.castView(Utils.findRequiredView(source, R.id.addBtn, "field 'addBtn'"), R.id.addBtn, "field 'addBtn'", LinearLayout.class);
        target.nameEdt = Utils.castView(Utils.findRequiredView(source, R.id.nameEdt, "field 'nameEdt'"), R.id.nameEdt, "field 'nameEdt'", EditText.class);
        target.idEdit = Utils.castView(Utils.findRequiredView(source, R.id.idEdit, "field 'idEdit'"), R.id.idEdit, "field 'idEdit'", EditText.class);
        target.checkBox = Utils.castView(Utils.findRequiredView(source, R.id.agree_check, "field 'checkBox'"), R.id.agree_check, "field 'checkBox'", CheckBox.class);
        target.img = Utils.castView(Utils.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'", ImageView.class);
    }

    /**
     * Nothing is released here, so the bound fields and the click listener stay in place after
     * unbind.
     */
    @Override
    public void unbind() {
    }
}
