/*
 * Relays both results to the callback of the target's outer object. The target must be a
 * NestedHolderA, or the cast throws when a result arrives, not when the observer is built.
 */
package app.callbacks;

import contract.NestedCallbackD;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.NestedHolderA;

public class NestedErrorObserverB implements RespObserver.onResult {
    public final NestedCallbackD target;

    public NestedErrorObserverB(ObserverHostE host, NestedCallbackD callback) {
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        ((NestedHolderA) this.target).outer.callback.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ((NestedHolderA) this.target).outer.callback.onSuccess(ezdxResp);
    }
}
