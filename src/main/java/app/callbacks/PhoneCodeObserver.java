/*
 * Reports the SMS-code request on the phone login screen, reached through the SendCodeCallback's
 * LoginPresenter, which must hold a PhoneLoginAct. Code 0 logs success, shows a toast and disables
 * the get-code button. Any other code, and any error, logs the same failure event and shows the
 * same failure toast.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.login.PhoneLoginAct;

import app.core.ToastUtil;
import app.presenter.LoginPresenter;
import app.presenter.SendCodeCallback;
import app.contract.PhoneCodeTarget;

public class PhoneCodeObserver implements RespObserver.onResult {
  public final PhoneCodeTarget target;

  public PhoneCodeObserver(LoginRepository host, PhoneCodeTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    SendCodeCallback target = (SendCodeCallback) this.target;
    LoginPresenter holder = target.holder;
    PhoneLoginAct mobileLogin = (PhoneLoginAct) holder.mobileLogin;
    mobileLogin.logEvent("PhoneLoginAct","getCodeMsgFail");
    ToastUtil.showToast(mobileLogin,"获取短信验证码失败");
  }

  @Override
  public void onSuccess(EzdxResp t) {
    SendCodeCallback target = (SendCodeCallback) this.target;
    LoginPresenter holder = target.holder;
    PhoneLoginAct mobileLogin = (PhoneLoginAct) holder.mobileLogin;
    if (t.getCode() == 0) {
      mobileLogin.logEvent("PhoneLoginAct","getCodeMsgSuccess");
      ToastUtil.showToast(mobileLogin,"获取短信验证码成功");
      // Only a success disables the button, so after a failure the user can ask again.
      mobileLogin.getCodeBtn.setEnabled(false);
    } else {
      mobileLogin.logEvent("PhoneLoginAct","getCodeMsgFail");
      ToastUtil.showToast(mobileLogin,"获取短信验证码失败");
    }
  }
}
