/*
 * Hands both outcomes of the couple request to the couple view of the ListHolder's presenter.
 * Errors go to getCoupleFail and responses of any code go to getCoupleSuccess. The target must be
 * a ListHolder.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ListHolder;
import app.contract.ListHost;

public class CoupleInfoObserver implements RespObserver.onResult {
  public final ListHost target;

  public CoupleInfoObserver(ContactHost host, ListHost target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {
    ListHolder target = (ListHolder) this.target;
    target.presenter.coupleView.getCoupleFail(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    ListHolder target = (ListHolder) this.target;
    target.presenter.coupleView.getCoupleSuccess(t);
  }
}
