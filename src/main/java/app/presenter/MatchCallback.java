/*
 * Forwards a match response or error to the MatchPresenter's matchView. matchView is set only by
 * the MatchView constructor; a presenter built with a TodayMatchView leaves it null.
 */
package app.presenter;

import app.contract.MatchView;
import app.contract.MsgCallbackA;

import cn.renrarel.net.response.EzdxResp;

public class MatchCallback implements MsgCallbackA {
    public final MatchPresenter presenter;
    public MatchCallback(MatchPresenter ref) { this.presenter = ref; }

    @Override
    public void onError(Throwable e) {
        MatchPresenter p = this.presenter;
        MatchView view = p.matchView;
        view.onError(e);
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        MatchPresenter p = this.presenter;
        MatchView view = p.matchView;
        view.onSuccess(resp);
    }
}
