/*
 * Passes both results to the userDetailView of the presenter the holder belongs to. The callback
 * must be a ReadMsgHolder, or the cast throws when the first result arrives rather than at
 * construction.
 */
package app.callbacks;

import app.contract.ReadMsgCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.ReadMsgHolder;

public class ReadMsgStateObserver implements RespObserver.onResult {
    public final ReadMsgCallback holder;

    public ReadMsgStateObserver(ObserverHostB host, ReadMsgCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        ((ReadMsgHolder) this.holder).outer.userDetailView.onError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        ((ReadMsgHolder) this.holder).outer.userDetailView.onSuccess(ezdxResp);
    }
}
