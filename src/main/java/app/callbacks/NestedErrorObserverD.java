/*
 * Relays both results to the listener of the target's outer object. The target must be a
 * NestedHolderB, or the cast throws when a result arrives rather than at construction.
 */
package app.callbacks;

import contract.NestedCallbackB;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.NestedHolderB;

public class NestedErrorObserverD implements RespObserver.onResult {
    public final NestedCallbackB target;

    public NestedErrorObserverD(ObserverHostE host, NestedCallbackB callback) {
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        ((NestedHolderB) this.target).outer.listener.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ((NestedHolderB) this.target).outer.listener.onSuccess(ezdxResp);
    }
}
