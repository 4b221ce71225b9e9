package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.contract.ForwardTarget;

import presenter.GiftResultCallback;

/**
 * Passes successful responses to the view of the presenter reached through the target; the target
 * must be a GiftResultCallback.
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
    GiftResultCallback target = (GiftResultCallback) this.target;
    target.outer.view.onGiftsLoaded(t);
  }
}
