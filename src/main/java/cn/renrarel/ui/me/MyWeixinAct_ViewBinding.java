/*
 * Connects MyWeixinAct to its views. The toolbar and edit text are found and cast, and a
 * TextWatcher on the edit text calls onTextChanged on every change. The save view gets a
 * debouncing listener that calls onSaveBtnClick. saveBtn is stored as a plain View without a cast.
 * unbind is empty, so the watcher and listeners stay attached.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class MyWeixinAct_ViewBinding implements Unbinder {

    public MyWeixinAct_ViewBinding(MyWeixinAct target, View view) {
        target.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        View text = Utils.findRequiredView(view, R.id.text, "field 'editText' and method 'onTextChanged'");
        target.editText = Utils.castView(text, R.id.text, "field 'editText'", EditText.class);
        // Only the during-change callback forwards, so the target reacts once per edit; the before
        // and after hooks do nothing.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) text).addTextChangedListener(watcher);
        // Looked up once for both the field and the click handler, so a missing id reports both
        // names.
        target.saveBtn = Utils.findRequiredView(view, R.id.save_btn, "field 'saveBtn' and method 'onSaveBtnClick'");
        target.saveBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
