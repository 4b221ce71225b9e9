/*
 * Completes the phone-number login, acting only when the presenter's login type is "mobile",
 * through the PhoneLoginAct the presenter holds. Code 0 with data stores the uid, sets the result,
 * refreshes the session and closes the screen. Code 2 opens registration with the phone, and other
 * codes and errors log a failure and show a toast. The target must be a LoginPresenter.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.UidInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.login.PhoneLoginAct;

import router.Router;
import route.RouteBuilder;
import app.core.ToastUtil;
import app.presenter.LoginPresenter;
import app.contract.LoginTarget;
import app.core.SpUtils;

public class LoginResultObserver implements RespObserver.onResult {
  public final LoginTarget target;

  public LoginResultObserver(LoginRepository host, LoginTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    LoginPresenter target = (LoginPresenter) this.target;
    // loginType must be non-null; for any type but "mobile", the error is ignored.
    if(target.loginType.equals("mobile")){
      PhoneLoginAct mobileLogin = (PhoneLoginAct) target.mobileLogin;
      mobileLogin.logEvent("PhoneLoginAct","loginFail"+throwable.getMessage());
      ToastUtil.showToast(mobileLogin,"登录失败,稍后再试");
    }
  }

  @Override
  public void onSuccess(EzdxResp t) {
    LoginPresenter target = (LoginPresenter) this.target;
    if(target.loginType.equals("mobile")){
      PhoneLoginAct mobileLogin = (PhoneLoginAct) target.mobileLogin;
      PhoneLoginAct activity = mobileLogin;
      String phone = mobileLogin.getPhone().trim();
      // The trimmed phone is cached before the code is checked, so it is stored even when login
      // fails.
      SpUtils.put("phone", phone);
      if (t.getCode() == 0 && t.getData() != null) {
        mobileLogin.logEvent("PhoneLoginAct","loginSuccess");
        Integer userId = ((UidInfo)t.getData()).getUid();
        SpUtils.put("userId", userId);
        // -1 is Activity.RESULT_OK, so the screen that started this one receives a successful
        // result.
        mobileLogin.setResult(-1);
        ((BaseApplication)mobileLogin.getApplicationContext()).refreshSession();
        activity.finish();
      }else if (t.getCode() == 2){
          // unknown phone number: continue with registration
          mobileLogin.logEvent("PhoneLoginAct","toRegister");
          RouteBuilder builder = Router.getInstance().build("/ezdx/RegisterAct");
          // Registration receives the untrimmed phone as "token" and "mobile" as the bind type.
          builder.extras.putString("token", mobileLogin.getPhone());
          builder.extras.putString("bindtype", "mobile");
          builder.navigate();
      } else {
        mobileLogin.logEvent("PhoneLoginAct","loginFail");
        ToastUtil.showToast(mobileLogin,"登录失败,稍后再试");
      }
    }
  }
}
