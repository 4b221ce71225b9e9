/*
 * Binds PhoneLoginAct's toolbar, text view, input layouts, edit fields and buttons from a root
 * view, and installs the listeners behind its annotated methods. Each text change in phoneEdit or
 * codeEdit calls onPhoneInputChange or onCodeInputChange. Clicks on getCodeBtn and loginBtn call
 * getCodeNum and doLogin through debouncing listeners. The local view variable is reused for each
 * view that needs both a field and a listener.
 */
package cn.renrarel.ui.login;

import butterknife.internal.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.DebouncingOnClickListener;

public class PhoneLoginAct_ViewBinding implements Unbinder {
  public PhoneLoginAct_ViewBinding(final PhoneLoginAct target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.member_tv = Utils.castView(Utils.findRequiredView(source, R.id.member_tv, "field 'member_tv'"), R.id.member_tv, "field 'member_tv'", TextView.class);
    target.phoneInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.phone_input_layout, "field 'phoneInputLayout'"), R.id.phone_input_layout, "field 'phoneInputLayout'", TextInputLayout.class);
    View view;
    // The description names both the field and the method, so a missing phoneEdit is reported
    // against both uses.
    view = Utils.findRequiredView(source, R.id.phoneEdit, "field 'phoneEdit' and method 'onPhoneInputChange'");
    target.phoneEdit = Utils.castView(view, R.id.phoneEdit, "field 'phoneEdit'", TextInputEditText.class);
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPhoneInputChange();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    target.codeInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.code_input_layout, "field 'codeInputLayout'"), R.id.code_input_layout, "field 'codeInputLayout'", TextInputLayout.class);
    // codeEdit is wired the same way as phoneEdit, forwarding each change to onCodeInputChange.
    view = Utils.findRequiredView(source, R.id.codeEdit, "field 'codeEdit' and method 'onCodeInputChange'");
    target.codeEdit = Utils.castView(view, R.id.codeEdit, "field 'codeEdit'", TextInputEditText.class);
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCodeInputChange();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'getCodeNum'");
    target.getCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'", MaterialButton.class);
    // Debouncing keeps a quick double tap from calling getCodeNum twice, which would send two code
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCodeNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'doLogin'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", MaterialButton.class);
    // The login button gets the same debouncing, so a double tap sends a single reportCodeMsgNum
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLogin();
      }
    });
  }
  @Override
  public void unbind() {
  }
}
