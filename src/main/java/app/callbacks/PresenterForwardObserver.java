package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ServicePresenterCallback;
import app.contract.ServiceTarget;

/**
 * Forwards errors to handleError and results to handleResult on the owner's upload view; the
 * target must be a ServicePresenterCallback.
 */
public class PresenterForwardObserver implements RespObserver.onResult {
  public final ServiceTarget target;

  public PresenterForwardObserver(NoopCallback host, ServiceTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    ServicePresenterCallback target = (ServicePresenterCallback) this.target;
    target.owner.uploadView.handleError(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    ServicePresenterCallback target = (ServicePresenterCallback) this.target;
    target.owner.uploadView.handleResult(t);
  }
}
