/*
 * Hands every network result to the stored GenericCallbackD, a throwable to onError and a response
 * to onSuccess, leaving the response code to the target.
 */
package app.callbacks;

import app.contract.GenericCallbackD;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class ForwardingObserverL implements RespObserver.onResult {
    public final GenericCallbackD target;

    public ForwardingObserverL(ObserverHostF host, GenericCallbackD callback) {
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
