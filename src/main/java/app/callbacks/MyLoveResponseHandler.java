/*
 * Passes the outcome of a love/myLove page request to the list view reached through the callback's
 * outer presenter: failures go to onFailure and answers go to onResult.
 */
package app.callbacks;

import app.presenter.MyLovePresenterCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

/** Relays a page of my follows (GET love/myLove) to the presenter's list. */
public class MyLoveResponseHandler implements RespObserver.onResult {
    public final MyLovePresenterCallback target;

    public MyLoveResponseHandler(ObserverHostE host, MyLovePresenterCallback callback) {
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
