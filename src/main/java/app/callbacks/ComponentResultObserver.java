/*
 * Passes each successful response, whatever its code, to the result handler of the component
 * presenter's holder. Errors are dropped, and the host argument is not kept.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ComponentPresenter;

public class ComponentResultObserver implements RespObserver.onResult {
  public final ComponentPresenter target;

  public ComponentResultObserver(ComponentHost host, ComponentPresenter target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {

  }

  @Override
  public void onSuccess(EzdxResp t) {
    ComponentPresenter target = this.target;
    target.holder.resultHandler.onResp(t);
  }
}
