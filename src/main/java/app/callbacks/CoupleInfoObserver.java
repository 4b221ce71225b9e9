package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ListHolder;
import app.contract.CoupleTarget;

/**
 * Reports errors and responses to the couple view through the ListHolder's presenter; the target
 * must be a ListHolder.
 */
public class CoupleInfoObserver implements RespObserver.onResult {
  public final CoupleTarget target;

  public CoupleInfoObserver(ContactHost host, CoupleTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    var target = (ListHolder) this.target;
    target.presenter.coupleView.getCoupleFail(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    var target = (ListHolder) this.target;
    target.presenter.coupleView.getCoupleSuccess(t);
  }
}
