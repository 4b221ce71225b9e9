/*
 * Shows the outcome of the bind-phone request in the dialog. Code 0 shows a success toast and
 * refreshes the session, and code 3 shows a verification-error toast. The dialog is then closed
 * whatever the code. Errors are ignored, so the dialog stays open after one.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.widget.PhoneDlgBuilder;

import app.core.ToastUtil;
import app.presenter.BindResultPresenter;
import app.contract.BindResultTarget;

public class BindResultObserver implements RespObserver.onResult {
  public final BindResultTarget target;

  public BindResultObserver(BindHost host, BindResultTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
  }

  @Override
  public void onSuccess(EzdxResp t) {
    BindResultPresenter target = (BindResultPresenter) this.target;
    PhoneDlgBuilder self = (PhoneDlgBuilder)target.holder.builder;
    if(t.getCode()==0){
      ToastUtil.showToast(self.context,"绑定成功");
      ((BaseApplication)self.context.getApplicationContext()).refreshSession();
    }else if(t.getCode() == 3) {
      ToastUtil.showToast(self.context,"手机验证错误");
    }
    // Dismissal runs for every code, including codes that show no toast; a null dialog is skipped.
    if(self.dialog != null) {
      self.dialog.dismiss();
    }
  }
}
