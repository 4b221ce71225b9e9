/*
 * Forwards the response or error to the dynView2 of the DynamicListPresenter it wraps. That
 * presenter must come from a constructor that sets dynView2.
 */
package app.presenter;

import app.contract.GenericCallbackA;

import cn.renrarel.net.response.EzdxResp;

public class DynCallback implements GenericCallbackA {
    public final DynamicListPresenter dynPresenter;

    public DynCallback(DynamicListPresenter dynPresenter) {
        this.dynPresenter = dynPresenter;
    }

    @Override
    public void onError(Throwable e) {
        dynPresenter.dynView2.onError(e);
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        dynPresenter.dynView2.onSuccess(resp);
    }

}
