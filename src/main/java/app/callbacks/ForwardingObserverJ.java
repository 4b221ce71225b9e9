/*
 * Passes every network result straight to the GenericCallbackC it holds, failures to onError and
 * responses to onSuccess, so the target handles any code.
 */
package app.callbacks;

import contract.GenericCallbackC;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class ForwardingObserverJ implements RespObserver.onResult {
    public final GenericCallbackC target;

    public ForwardingObserverJ(ObserverHostE host, GenericCallbackC callback) {
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        this.target.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        this.target.onSuccess(ezdxResp);
    }
}
