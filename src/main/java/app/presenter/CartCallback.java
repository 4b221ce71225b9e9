/*
 * Passes the result of an order or product request to the OrderPresenter's productView, with
 * success and failure each forwarded as-is.
 */
package app.presenter;

import app.contract.GenericCallbackD;

import cn.renrarel.net.response.EzdxResp;

public class CartCallback implements GenericCallbackD {
    public final OrderPresenter presenter;

    public CartCallback(OrderPresenter orderPresenter) {
        this.presenter = orderPresenter;
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        // productView is set only by the ResponseCallback constructor of OrderPresenter, so the
        // presenter must have been built with it.
        this.presenter.productView.onSuccess(ezdxResp);
    }

    @Override
    public void onError(Throwable e) {
        this.presenter.productView.onError(e);
    }

}
