package app.callbacks;

import app.contract.LikeView;
import app.contract.NestedCallbackC;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.MomentDeleteHolder;

/**
 * Relays both results to the like view of the presenter that sent the like. The target must be a
 * MomentDeleteHolder, or the cast throws. A presenter without a like view (a list's cards, which
 * count the like at once) gets nothing.
 */
public class NestedErrorObserverA implements RespObserver.onResult {
    public final NestedCallbackC target;

    public NestedErrorObserverA(ObserverHostD host, NestedCallbackC callback) {
        this.target = callback;
    }

    @Override
    public void onError(Throwable th) {
        LikeView view = ((MomentDeleteHolder) this.target).outer.dynLikeView;
        if (view != null) view.onLikeError(th);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        LikeView view = ((MomentDeleteHolder) this.target).outer.dynLikeView;
        if (view != null) view.onLikeSuccess(ezdxResp);
    }
}
