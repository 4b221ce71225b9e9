/*
 * Forwards errors and responses to the matching methods of the wrapped MsgCallbackB, without
 * reading the code; the host argument is taken by the constructor but not stored.
 */
package app.callbacks;

import app.contract.MsgCallbackB;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class ServiceResultObserver implements RespObserver.onResult {
  public final MsgCallbackB target;

  public ServiceResultObserver(ObserverHostB host, MsgCallbackB target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    target.onError(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    MsgCallbackB target = this.target;
    target.onSuccess(t);
  }
}
