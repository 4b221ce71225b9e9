/*
 * Accepts both network outcomes and does nothing with either, so a request subscribed with it has
 * its result dropped.
 */
package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class EmptyObserverA implements RespObserver.onResult {
    public EmptyObserverA(ObserverHostB host) {
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
    }
}
