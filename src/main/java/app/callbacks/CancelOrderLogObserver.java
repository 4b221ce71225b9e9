package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.contract.CancelOrderTarget;

/**
 * Only prints the outcome of an order cancellation to standard output; nothing is shown or stored.
 */
public class CancelOrderLogObserver implements RespObserver.onResult{
  public final CancelOrderTarget target;

  public CancelOrderLogObserver(NoopTarget host, CancelOrderTarget target) {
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
