/*
 * Reacts to the SMS-code request in the phone dialog. Code 0 shows a success toast and disables
 * the get-code button, and any other code shows the server's message as a toast. The target must
 * be a CodeSendPresenter whose holder's builder is a PhoneDlgBuilder; errors are ignored.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.widget.PhoneDlgBuilder;

import app.core.ToastUtil;
import app.presenter.CodeSendPresenter;
import app.contract.PhoneDialogTarget;

public class CodeSendObserver implements RespObserver.onResult {
  public final PhoneDialogTarget target;

  public CodeSendObserver(BindHost host, PhoneDialogTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {

  }

  @Override
  public void onSuccess(EzdxResp t) {
    CodeSendPresenter target = (CodeSendPresenter)this.target;
    PhoneDlgBuilder builder = (PhoneDlgBuilder) target.holder.builder;
    if (t.getCode() == 0) {
      ToastUtil.showToast(builder.context, "获取短信验证码成功");
      // Only a success disables the button, so after a failed answer the user can ask again.
      builder.getCodeBtn.setEnabled(false);
    } else {
      ToastUtil.showToast(builder.context, t.getMsg());
    }
  }
}
