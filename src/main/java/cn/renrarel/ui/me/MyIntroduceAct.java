/*
 * Edit screen for the self-description, which is sent to the server as 'feeling'. The save button
 * is enabled only for non-empty text that differs from introduce. Save, or up navigation with a
 * pending change, sends the trimmed text through a new UserPresenter. The screen then closes in
 * the callback, returning the text as 'introduce' with RESULT_OK when the reply code is 0.
 */
package cn.renrarel.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import callback.ResultCallback;

import cn.renrarel.R;
import cn.renrarel.net.response.EzdxResp;

import com.google.android.material.appbar.MaterialToolbar;

import app.presenter.UserPresenter;

import base.BaseActivity;

import java.util.HashMap;

import app.core.StringUtil;

public class MyIntroduceAct extends BaseActivity implements ResultCallback {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.introduce)
    public EditText introduceView;
    @BindView(R.id.save_btn)
    public View saveBtn;

    /**
     * Value the edits are compared against; onCreate puts it into the text field.
     */
    public String introduce;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_introduce_act);
        ButterKnife.bind(this);
        setupToolbar(toolbar, true);
        introduceView.setText(introduce);
    }

    @OnTextChanged(R.id.introduce)
    public void onEditChanged() {
        String nick = introduceView.getText().toString();
        // This check uses the raw text while saveIntroduce trims it: with introduce 'abc', typing
        // 'abc ' enables save, but the trimmed 'abc' matches and nothing is sent.
        boolean isChanged = !nick.equals("") && !nick.equals(introduce);
        saveBtn.setEnabled(isChanged);
    }

    @OnClick(R.id.save_btn)
    public void onSaveBtnClick() {
        saveIntroduce();
    }

    /**
     * Returns true only when a request was sent; the screen then stays open until onSuccess or
     * onFailure finishes it.
     */
    public final boolean saveIntroduce() {
        String introduce = this.introduceView.getText().toString().trim();
        if (!StringUtil.isEmpty(introduce) && !introduce.equals(this.introduce)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("feeling", introduce);
            UserPresenter infoUpdater = new UserPresenter(this);
            infoUpdater.setUserInfo2(params);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // A failure closes the screen with no result set, so the caller's RESULT_OK branch does
        // not run and its old value stays.
        finish();
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        if (ezdxResp.getCode() == 0) {
            Intent intent = getIntent();
            // The text is read again from the field and trimmed the same way, so it matches what
            // was sent unless the field changed while the request ran.
            intent.putExtra("introduce", this.introduceView.getText().toString().trim());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation doubles as save: with a change pending, the callback closes the screen
        // later; otherwise it closes now.
        if (!saveIntroduce()) {
            onBackPressed();
        }
        return true;
    }
}
