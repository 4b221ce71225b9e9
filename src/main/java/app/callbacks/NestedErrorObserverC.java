package app.callbacks;

import app.contract.NestedCallbackA;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.NestedHolderC;

/**
 * Relays both results to the outer presenter's orderView. The target must be a NestedHolderC, or
 * the cast throws.
 */
public class NestedErrorObserverC implements RespObserver.onResult {
    public final NestedCallbackA target;

    public NestedErrorObserverC(ObserverHostF host, NestedCallbackA callback) {
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        ((NestedHolderC) this.target).outer.orderView.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ((NestedHolderC) this.target).outer.orderView.onSuccess(ezdxResp);
    }
}
