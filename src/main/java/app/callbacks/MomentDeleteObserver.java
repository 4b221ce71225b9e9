/*
 * Closes a moment detail screen once the delete request returns, after telling local receivers
 * which moment was removed.
 */
package app.callbacks;

import app.contract.MomentDetailCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.discover.MomentDetailAct;

import com.google.gson.Gson;

import java.util.Objects;

import app.presenter.DynCommentCallback;
import app.core.BroadcastHelper;

public class MomentDeleteObserver implements RespObserver.onResult {
    public final MomentDetailCallback holder;

    public MomentDeleteObserver(ObserverHostD host, MomentDetailCallback callback) {
        this.holder = callback;
    }

    @Override
    public void onError(Throwable th) {
        Objects.requireNonNull(((DynCommentCallback) this.holder).commentPresenter.dynDetailView);
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        MomentDetailAct momentDetailAct = (MomentDetailAct) ((DynCommentCallback) this.holder).commentPresenter.dynDetailView;
        Objects.requireNonNull(momentDetailAct);
        // The broadcast carries the activity's dynaBean as JSON and is sent before finish(). The
        // code is not checked, so any delivered response closes the screen; errors only null-check
        // the view.
        BroadcastHelper.sendLocalBroadcast(momentDetailAct, "deleteDyn", new Gson().toJson(momentDetailAct.dynaBean));
        momentDetailAct.finish();
    }
}
