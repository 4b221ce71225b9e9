package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ForwardPresenter;
import app.contract.ForwardTarget;

/**
 * Passes successful responses to the presenter reached through the target; the target must be a
 * ForwardPresenter.
 */
public class ForwardResultObserver implements RespObserver.onResult {
  public final ForwardTarget target;

  public ForwardResultObserver(ForwardHost host, ForwardTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {

  }

  @Override
  public void onSuccess(EzdxResp t) {
    var target = (ForwardPresenter) this.target;
    target.holder.presenter.handleForward(t);
  }
}
