/*
 * Hands each network result unchanged to the GenericCallbackE given at construction, errors to
 * onError and responses to onSuccess, without looking at the response code first.
 */
package app.callbacks;

import app.contract.GenericCallbackE;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class DelegatingObserverA implements RespObserver.onResult {
    public final GenericCallbackE delegate;

    public DelegatingObserverA(ObserverHostB host, GenericCallbackE genericCallbackE) {
        this.delegate = genericCallbackE;
    }

    @Override
    public void onError(Throwable th) {
        this.delegate.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        this.delegate.onSuccess(ezdxResp);
    }
}
