/*
 * Edit screen for the nickname, which is sent to the server as 'nick'. The save button is enabled
 * only for non-empty text that differs from nickname. Save, or up navigation with a pending
 * change, sends the trimmed text through a new UserPresenter, and the callback finishes the
 * screen. On a code-0 reply it first returns the text as 'nickname' with RESULT_OK, the extra
 * MyInfoAct reads for request 3.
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

public class MyNicknameAct extends BaseActivity implements ResultCallback
{
    // 修改昵称界面
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.nickText)
    public EditText editText;
    @BindView(R.id.save_btn)
    public View saveBtn;

	/**
	 * Original value: onCreate puts it into the field, and onNicknameChanged and saveNickname
	 * compare edits against it.
	 */
	public String nickname;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_nickname_act);
        ButterKnife.bind(this);
        setupToolbar(toolbar, true);
        editText.setText(nickname);
    }

    @OnTextChanged(R.id.nickText)
    public void onNicknameChanged()
    {
        String nick = editText.getText().toString();
        // The text is not trimmed here: a nickname of spaces only enables save, but saveNickname
        // trims it to empty and sends nothing.
        boolean isChanged = !nick.equals("") && !nick.equals(nickname);
        saveBtn.setEnabled(isChanged);
    }

    @OnClick(R.id.save_btn)
    public void onSaveBtnClick()
    {
        saveNickname();
    }

    /**
     * The local nickname shadows the field, so this.nickname is the original value. The method
     * returns true only when a request was sent.
     */
    public final boolean saveNickname()
    {
        String nickname = editText.getText().toString().trim();
        if (!StringUtil.isEmpty(nickname) && !nickname.equals(this.nickname))
        {
            HashMap<String, String> param = new HashMap<>();
            param.put("nick", nickname);
            UserPresenter infoUpdater = new UserPresenter(this);
            infoUpdater.setUserInfo2(param);
            return true;
        }
        return false;
    }

    /**
     * Always returns true. When a save was started, onSuccess or onFailure finishes the screen
     * instead of onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        // 保存数据
        if (!saveNickname()) onBackPressed();
        return true;
    }

    @Override
    public void onFailure(Throwable e)
    {
        // A failure closes the screen without a result, so MyInfoAct keeps the old nickname.
        finish();
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp)
    {
        if (ezdxResp.getCode() == 0)
        {
            Intent intent = getIntent();
            // The trimmed field text is returned, the same value saveNickname sent.
            intent.putExtra("nickname", editText.getText().toString().trim());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
