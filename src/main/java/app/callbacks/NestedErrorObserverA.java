package app.callbacks;

import app.contract.NestedCallbackC;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.MomentDeleteHolder;

/**
 * Relays both results to the outer callback. The target must be a MomentDeleteHolder, or the cast
 * throws.
 */
public class NestedErrorObserverA implements RespObserver.onResult {
    public final NestedCallbackC target;

    public NestedErrorObserverA(ObserverHostD host, NestedCallbackC callback) {
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        ((MomentDeleteHolder) this.target).outer.callback.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ((MomentDeleteHolder) this.target).outer.callback.onSuccess(ezdxResp);
    }
}
