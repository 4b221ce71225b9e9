/*
 * Wires LoginAct's views under a given root view: it assigns the policy container and the
 * agreement checkbox to the activity's fields, and routes clicks on four views to phoneLogin,
 * wxLogin, toServiceWeb and toPrivacyWeb.
 */
package cn.renrarel.ui.login;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.checkbox.MaterialCheckBox;

import butterknife.internal.DebouncingOnClickListener;

public class LoginAct_ViewBinding implements Unbinder {
  public LoginAct_ViewBinding(final LoginAct target, View source) {
    // findRequiredView looks the id up under source and uses the quoted description when the view
    // is absent; castView also checks that agree_check is a MaterialCheckBox.
    target.policyView = Utils.findRequiredView(source, R.id.policy_container, "field 'policyView'");
    target.agreeCheck = Utils.castView(Utils.findRequiredView(source, R.id.agree_check, "field 'agreeCheck'"), R.id.agree_check, "field 'agreeCheck'", MaterialCheckBox.class);
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap on a
    // login button runs its handler once.
    Utils.findRequiredView(source, R.id.phoneLoginBtn, "method 'phoneLogin'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneLogin();
      }
    });
    Utils.findRequiredView(source, R.id.weixinLoginBtn, "method 'wxLogin'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wxLogin();
      }
    });
    Utils.findRequiredView(source, R.id.tv_service_info, "method 'toServiceWeb'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toServiceWeb();
      }
    });
    Utils.findRequiredView(source, R.id.tv_privacy_info, "method 'toPrivacyWeb'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toPrivacyWeb();
      }
    });
  }
  @Override
  public void unbind() {
  }
}
