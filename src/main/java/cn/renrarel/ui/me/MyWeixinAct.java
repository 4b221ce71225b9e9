/*
 * Edits one text value. The edit field starts with initialText, and the save view is enabled while
 * the text is non-empty and differs from it. submitText trims the text, skips empty or unchanged
 * values, and otherwise sends the text under key "text" through UserPresenter.setUserInfo2. Both
 * result callbacks finish the activity; only a response code of 0 sets RESULT_OK with the saved
 * text.
 */
package cn.renrarel.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import app.contract.MyWeixinView;

import cn.renrarel.R;
import cn.renrarel.net.response.EzdxResp;

import com.google.android.material.appbar.MaterialToolbar;

import app.presenter.UserPresenter;

import app.core.StringUtil;

import base.BaseActivity;

import java.util.HashMap;

/**
 * 我的微信号
 */
public class MyWeixinAct extends BaseActivity implements MyWeixinView {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.text)
    public EditText editText;
    @BindView(R.id.save_btn)
    public View saveBtn;
    /**
     * Filled from the "text" extra by MyWeixinAct$$ARouter$$Autowired and shown in the edit field
     * by onCreate.
     */
    public String initialText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_weixin_act);
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, true);
        editText.setText(initialText);
    }

    @OnClick(R.id.save_btn)
    public void onSaveBtnClick() {
        submitText();
    }

    /**
     * Returns false when nothing was sent, so callers can fall back to leaving the screen.
     */
    public final boolean submitText() {
        String text = editText.getText().toString().trim();
        if (StringUtil.isEmpty(text) || text.equals(initialText)) {
            return false;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("text", text);
        new UserPresenter(this).setUserInfo2(map);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation saves a changed value and lets onUpdateResult or onUpdateFailed finish the
        // screen; otherwise it simply goes back.
        if (!submitText()) {
            onBackPressed();
        }
        return true;
    }

    @OnTextChanged(R.id.text)
    public void onTextChanged() {
        String newText = editText.getText().toString();
        boolean enable = !newText.equals("") && !newText.equals(initialText);
        saveBtn.setEnabled(enable);
    }

    @Override
    public void onUpdateFailed(Throwable throwable) {
        finish();
    }

    @Override
    public void onUpdateResult(EzdxResp resp) {
        if (resp.getCode() == 0) {
            Intent intent = getIntent();
            // The trimmed text is returned to the caller in the same "text" extra that was used to
            // launch this screen.
            intent.putExtra("text", editText.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
