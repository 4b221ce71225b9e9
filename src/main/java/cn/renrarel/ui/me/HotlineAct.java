/*
 * Collects feedback text and sends it through MessagePresenter, which reports back through the
 * FeedCallback methods. The presenter is created in onCreate, after binding, and sendFeed depends
 * on it. A sent feed closes the page only when the response code is 0.
 */
package cn.renrarel.ui.me;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.StringUtil;
import app.core.ToastUtil;
import app.presenter.MessagePresenter;

import app.contract.FeedCallback;

import cn.renrarel.R;
import cn.renrarel.net.response.EzdxResp;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

public class HotlineAct extends BaseActivity implements FeedCallback {

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.fb_ed_feedback)
    public EditText editText;
    public MessagePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hotline);
        ButterKnife.bind(this, getWindow().getDecorView());
        log("HotlineAct", "onCreate");
        initToolbar(toolbar, true);
        presenter = new MessagePresenter(this);
    }

    @Override
    public void onFeedSent(EzdxResp response) {
        log("HotlineAct", "sendFeedSuccess");
        // Any other code leaves the page open with the typed text still in place.
        if (response.getCode() == 0) {
            finish();
        }
    }

    @Override
    public void onFeedError(Throwable error) {
        // Failures are only logged, and the user sees no message.
        log("HotlineAct", "sendFeedFail" + error.getMessage());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.sendBtn)
    public void sendFeed() {
        // Appending an empty string turns the Editable into a String.
        String feedContent = editText.getText() + "";
        // Empty input stops here with a toast and sends no request.
        if (StringUtil.isEmpty(feedContent)) {
            ToastUtil.showToast(this, "请输入反馈内容");
            return;
        }
        log("HotlineAct", "sendFeedClick");
        presenter.sendMsg2(1000, "txt", feedContent);
    }

}
