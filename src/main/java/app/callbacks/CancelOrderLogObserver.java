/*
 * Logs the cancel-order request's outcome and error to standard output and does nothing else; the
 * callbacks read neither the host nor the stored target.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.contract.CancelOrderCallback;

public class CancelOrderLogObserver implements RespObserver.onResult{
  public final CancelOrderCallback target;

  public CancelOrderLogObserver(NoopTarget host, CancelOrderCallback target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    System.out.println("============throwable=========" + throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    System.out.println("=============cancelOrderNo=======" + t);
  }
}
