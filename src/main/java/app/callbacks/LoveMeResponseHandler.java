/*
 * Passes the outcome of a love/loveMe page request to the list view reached through the callback's
 * outer presenter: failures go to onFailure and answers go to onResult.
 */
package app.callbacks;

import app.presenter.LoveMePresenterCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

/** Relays a page of my followers (GET love/loveMe) to the presenter's list. */
public class LoveMeResponseHandler implements RespObserver.onResult {
    public final LoveMePresenterCallback target;

    public LoveMeResponseHandler(ObserverHostE host, LoveMePresenterCallback callback) {
        // The host is not kept, because only the callback is needed to reach the view.
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        target.outer.listView.onFailure(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        target.outer.listView.onResult(ezdxResp);
    }
}
