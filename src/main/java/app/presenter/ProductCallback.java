/*
 * Passes a product response or error to the OrderPresenter's productView, which only the
 * ResponseCallback constructor sets.
 */
package app.presenter;

import app.contract.GenericCallbackD;

import cn.renrarel.net.response.EzdxResp;

public class ProductCallback implements GenericCallbackD {
    public final OrderPresenter presenter;

    public ProductCallback(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        this.presenter.productView.onSuccess(resp);
    }

    @Override
    public void onError(Throwable e) {
        this.presenter.productView.onError(e);
    }

}
