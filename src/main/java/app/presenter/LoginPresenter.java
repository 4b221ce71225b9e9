/*
 * Serves one of two login screens. The constructor used decides whether mobileLogin or wxLogin is
 * set, and records loginType as "mobile" or "wx-token" to match. Both paths create a
 * LoginRepository as loginModel.
 */
package app.presenter;

import app.callbacks.LoginRepository;
import app.contract.LoginModel;
import app.contract.LoginTarget;
import app.contract.PhoneLoginCallback;
import app.contract.PhoneLoginView;
import app.contract.WxLoginCallback;
import app.contract.WeChatTarget;
import app.contract.WxLoginView;

public class LoginPresenter implements PhoneLoginCallback, WxLoginCallback, LoginTarget, WeChatTarget {
    public PhoneLoginView mobileLogin;
    public WxLoginView wxLogin;
    public LoginModel loginModel;
    /**
     * Starts empty, and every constructor overwrites it with the kind of login that was chosen.
     */
    public String loginType = "";

    public LoginPresenter(PhoneLoginView mobileLoginView) {
        this.mobileLogin = mobileLoginView;
        loginModel = new LoginRepository();
        loginType = "mobile";
    }

    public LoginPresenter(WxLoginView wxLoginView) {
        this.wxLogin = wxLoginView;
        loginModel = new LoginRepository();
        loginType = "wx-token";
    }
}
