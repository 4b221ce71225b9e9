/*
 * Handles the answer to a phone check in the bind-phone dialog. On code 0 it reads the typed phone
 * and the current user id and sends a bind request, whose answer BindResultObserver handles. On
 * codes 1 and 3 it shows a toast, and errors are ignored. The dialog state is reached through the
 * target, which must be a BindPhonePresenter whose holder's builder is a PhoneDlgBuilder.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.widget.PhoneDlgBuilder;

import app.core.ToastUtil;
import app.presenter.BindPhonePresenter;
import app.presenter.BindResultPresenter;
import app.presenter.PhonePresenter;
import app.contract.BindPhoneTarget;

public class BindPhoneObserver implements RespObserver.onResult {
  public final BindPhoneTarget target;

  /**
   * The host argument is not kept; only the target is stored.
   */
  public BindPhoneObserver(BindHost host, BindPhoneTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
  }

  @Override
  public void onSuccess(EzdxResp t) {
    BindPhonePresenter target = (BindPhonePresenter) this.target;
    PhoneDlgBuilder builder = (PhoneDlgBuilder) target.holder.builder;
    if(t.getCode() == 0){
      // Concatenating with "" turns the edit text into a String.
      String phone = "" + builder.phoneEdit.getText();
      PhonePresenter presenter = builder.presenter;
      // Needs BaseApplication.userInfo to be set already, for example by MyInfoObserver, or this
      // throws.
      String uid = "" + BaseApplication.userInfo.getUid();
      BindResultPresenter sbTarget = new BindResultPresenter(presenter);
      // The request runs on an io thread, and its answer is observed on the Android main thread
      // because BindResultObserver shows toasts and dismisses the dialog there.
      NetworkMgr.getRequest()
          .bindPhone(uid,phone)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new RespObserver(
              new BindResultObserver((BindHost) presenter.target, sbTarget)));
    }else if(t.getCode() == 1){
      // Code 1 means the phone was rejected and code 3 means the SMS code was rejected; any other
      // non-zero code gives no feedback.
      ToastUtil.showToast(builder.context,"手机号错误");
    }else if(t.getCode() == 3) {
      ToastUtil.showToast(builder.context,"短信验证码错误");
    }
  }
}
