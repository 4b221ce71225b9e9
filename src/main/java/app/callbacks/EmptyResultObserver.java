/*
 * Receives a response and discards both outcomes, so a request can be subscribed with no reaction;
 * the callbacks read neither host nor target.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.contract.CodeSendTarget;

public class EmptyResultObserver implements RespObserver.onResult {
  public final CodeSendTarget target;

  public EmptyResultObserver(NoopListener host, CodeSendTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
  }

  @Override
  public void onSuccess(EzdxResp t) {
  }
}
