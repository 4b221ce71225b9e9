/*
 * Continues phone login after the SMS code check. On code 0 it validates the entered phone and, if
 * valid, starts the mobile login request, whose result goes to a LoginResultObserver; otherwise it
 * shows a toast. The holder must be a MobileLoginHolder whose presenter.mobileLogin is a
 * PhoneLoginAct, or the casts throw.
 */
package app.callbacks;

import app.contract.LoginFlowHolder;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.login.PhoneLoginAct;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.presenter.LoginPresenter;
import app.presenter.MobileLoginHolder;
import io.reactivex.schedulers.Schedulers;
import app.core.ToastUtil;

public class PhoneLoginSmsObserver implements RespObserver.onResult {
    public final LoginFlowHolder owner;

    public PhoneLoginSmsObserver(LoginRepository repository, LoginFlowHolder holder) {
        this.owner = holder;
    }

    @Override
    public void onError(Throwable th) {
        PhoneLoginAct phoneLoginAct = (PhoneLoginAct) ((MobileLoginHolder) this.owner).presenter.mobileLogin;
        Objects.requireNonNull(phoneLoginAct);
        ToastUtil.showToast(phoneLoginAct, "短信验证码错误");
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        PhoneLoginAct phoneLoginAct = (PhoneLoginAct) ((MobileLoginHolder) this.owner).presenter.mobileLogin;
        Objects.requireNonNull(phoneLoginAct);
        if (ezdxResp.getCode() == 0) {
            LoginPresenter loginPresenter = phoneLoginAct.presenter;
            String phone = phoneLoginAct.getPhone().trim();
            Objects.requireNonNull(loginPresenter);
            // The trimmed phone must be exactly 11 characters and start with 1. "12345678901"
            // passes, while "22345678901" or the 10-character "1234567890" shows the phone error
            // and sends nothing.
            if (!phone.startsWith("1") || phone.length() != 11) {
                ((PhoneLoginAct) loginPresenter.mobileLogin).showPhoneError();
                return;
            }
            LoginRepository loginRepository = (LoginRepository) loginPresenter.loginModel;
            Objects.requireNonNull(loginRepository);
            // The request is subscribed on the IO scheduler and observed on the Android main
            // thread, so the login result callback runs where views may be touched.
            NetworkMgr.getRequest().doLogin("mobile", phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RespObserver(new LoginResultObserver(loginRepository, loginPresenter)));
            return;
        }
        // A nonzero code gets the same toast text as a network error.
        ToastUtil.showToast(phoneLoginAct, "短信验证码错误");
    }
}
