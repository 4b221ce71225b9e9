/*
 * Relays each error and response unchanged to the wrapped GenericCallbackD, with no check of the
 * response code; the host argument is accepted but not kept.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.contract.GenericCallbackD;

public class DelegatingResultObserver implements RespObserver.onResult {
  public final GenericCallbackD target;

  public DelegatingResultObserver(NoopTarget host, GenericCallbackD target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    GenericCallbackD target = this.target;
    target.onError(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    GenericCallbackD target = this.target;
    target.onSuccess(t);
  }
}
