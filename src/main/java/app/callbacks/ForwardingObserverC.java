/*
 * Relays both outcomes of a request to the stored MsgCallbackA, failures to onError and responses
 * to onSuccess, with any code handling left to the target.
 */
package app.callbacks;

import app.contract.MsgCallbackA;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class ForwardingObserverC implements RespObserver.onResult {
    public final MsgCallbackA target;

    public ForwardingObserverC(ObserverHostA host, MsgCallbackA callback) {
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
