/*
 * Runs the phone-number login screen. It enables the get-code and login buttons as the two inputs
 * fill, validates the number and the code, and sends code and login requests whose responses go to
 * observers built around a LoginPresenter. The presenter is created in onCreate together with a
 * Timer running a CountdownTask. The request paths read the presenter's loginModel and mobileLogin
 * fields by casting them to LoginRepository and PhoneLoginAct. Field errors are cleared on each
 * edit and set again by the validation branches.
 */
package cn.renrarel.ui.login;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import app.contract.PhoneLoginView;

import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.callbacks.PhoneCodeObserver;
import app.callbacks.PhoneLoginSmsObserver;
import app.callbacks.LoginRepository;

import app.presenter.MobileLoginHolder;
import app.presenter.LoginPresenter;
import app.presenter.CountdownTask;
import app.presenter.SendCodeCallback;

import base.BaseActivity;

import java.util.Timer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PhoneLoginAct extends BaseActivity implements PhoneLoginView {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.phone_input_layout)
    public TextInputLayout phoneInputLayout;
    @BindView(R.id.phoneEdit)
    public TextInputEditText phoneEdit;
    @BindView(R.id.code_input_layout)
    public TextInputLayout codeInputLayout;
    @BindView(R.id.codeEdit)
    public TextInputEditText codeEdit;
    @BindView(R.id.getCodeBtn)
    public MaterialButton getCodeBtn;
    @BindView(R.id.loginBtn)
    public MaterialButton loginBtn;

    @BindView(R.id.member_tv)
    public TextView member_tv;

    /**
     * Created in onCreate with this activity; the click handlers read its fields, so they need it
     * to be set.
     */
    public LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone_act);
        // Binding runs after setContentView and before the toolbar is used, since the toolbar and
        // the text watchers need the inflated layout.
        ButterKnife.bind(this, this.getWindow().getDecorView());
        trackEvent("PhoneLoginAct","onCreate");
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        presenter = new LoginPresenter(this);

        // Runs once a second, starting after one second
        Timer timer = new Timer();
        // CountdownTask runs on the Timer's own background thread, not on the main thread.
        timer.schedule(new CountdownTask(presenter), 1000, 1000);
    }

    @OnTextChanged
    public void onPhoneInputChange() {
        // Clearing the error on every keystroke hides the last 手机号错误 message as soon as the user
        // edits the number.
        phoneInputLayout.setError(null);
        // The code button depends only on the number being non-empty; the prefix and length check
        // happens when it is clicked.
        getCodeBtn.setEnabled(phoneEdit.getText().length() > 0);
        updateLoginButton();
    }

    @OnTextChanged
    public void onCodeInputChange() {
        codeInputLayout.setError(null);
        updateLoginButton();
    }

    public final void updateLoginButton() {
        boolean hasPhone = phoneEdit.getText().length() > 0;
        // hasCode already includes hasPhone, so the button is enabled only when both fields hold
        // at least one character; for example, a code typed with an empty number leaves it
        // disabled.
        boolean hasCode = hasPhone && codeEdit.getText().length() > 0;
        loginBtn.setEnabled(hasPhone && hasCode);
    }

    @OnClick
    public void getCodeNum() {
        trackEvent("PhoneLoginAct","getCodeBtnClick");
        // Trimming first means surrounding spaces do not count toward the 11 characters; the check
        // looks at the first character and the length, so 13800000000 passes while the
        // 10-character 1380000000 goes to showPhoneError.
        String phone = getPhone().trim();
        // Mainland mobile numbers: 11 digits starting with 1
        if (phone.startsWith("1") && phone.length() == 11) {
            // A valid number requests a code with the "signup" type; the response goes through
            // RespObserver to PhoneCodeObserver, along with the presenter's repository and a
            // SendCodeCallback.
            SendCodeCallback callback = new SendCodeCallback(presenter);
            LoginRepository repository = (LoginRepository) presenter.loginModel;
            NetworkMgr.getRequest().getCodeMsgNum(phone, "signup")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RespObserver(new PhoneCodeObserver(repository, callback)));
        } else {
            ((PhoneLoginAct) presenter.mobileLogin).showPhoneError();
        }
    }

    @OnClick
    public void doLogin() {
        trackEvent("PhoneLoginAct","loginBtnClick");
        String phone = getPhone().trim();
        // Prefixing "" turns the Editable into a String before trimming.
        String code = ("" + codeEdit.getText()).trim();
        if (phone.startsWith("1") && phone.length() == 11) {
            // The code must be at least 3 characters after trimming; for example, "12" takes the
            // else branch and shows 验证码错误 under the code field.
            if (code != "" && code.length() >= 3) {
                MobileLoginHolder callback = new MobileLoginHolder(presenter);
                LoginRepository repository = (LoginRepository) presenter.loginModel;
                // reportCodeMsgNum sends the number and code on the io scheduler;
                // PhoneLoginSmsObserver receives the response on the main thread, together with
                // the repository and a MobileLoginHolder.
                NetworkMgr.getRequest().reportCodeMsgNum(phone, code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RespObserver(new PhoneLoginSmsObserver(repository, callback)));
            } else {
                // The error is shown through the presenter's mobileLogin field cast to
                // PhoneLoginAct rather than through this, so the cast requires that field to hold
                // a PhoneLoginAct.
                PhoneLoginAct loginView = (PhoneLoginAct) presenter.mobileLogin;
                loginView.trackEvent("PhoneLoginAct","CodeNumError");
                loginView.codeInputLayout.setError("验证码错误");
            }
        } else {
            ((PhoneLoginAct) presenter.mobileLogin).showPhoneError();
        }
    }

    public String getPhone() {
        // Concatenating with "" converts the field's Editable to a String for the checks in
        // getCodeNum and doLogin.
        return phoneEdit.getText() + "";
    }

    public void showPhoneError() {
        trackEvent("PhoneLoginAct","phoneNumError");
        phoneInputLayout.setError("手机号错误");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button; returning true reports the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
