/*
 * Passes every successful response, whatever its code, to handle on the presenter kept by the
 * ComponentPresenter's holder. Errors are dropped, and the host argument is not stored.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ComponentPresenter;

public class ResultForwardObserver implements RespObserver.onResult {
  public final ComponentPresenter target;

  public ResultForwardObserver(ComponentHost host, ComponentPresenter target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) { }

  @Override
  public void onSuccess(EzdxResp t) {
    ComponentPresenter target = this.target;
    target.holder.presenter.handle(t);
  }
}
