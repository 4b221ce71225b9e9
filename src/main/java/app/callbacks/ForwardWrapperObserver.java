/*
 * Sends successful responses, whatever their code, to handleResp on the owner's target of the
 * WrapperPresenterCallback, which the target must be. Errors are dropped and the host is not kept.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.WrapperPresenterCallback;
import app.contract.WrapperTarget;

public class ForwardWrapperObserver implements RespObserver.onResult {
  public final WrapperTarget target;

  public ForwardWrapperObserver(ForwardHost host, WrapperTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {

  }

  @Override
  public void onSuccess(EzdxResp t) {
    WrapperPresenterCallback target = (WrapperPresenterCallback) this.target;
    target.owner.target.handleResp(t);
  }
}
