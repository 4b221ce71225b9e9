/*
 * Loads match data and today's match sign data. Each constructor sets exactly one of matchView and
 * todayMatchView, while matchModel is always an ObserverHostA. loadMatchData uses this presenter
 * as its own MsgCallbackA, so its results go to matchView through the onSuccess and onError below.
 * loadTodayMatchSignData hands the result to a TodayMathHolder built around this presenter. Both
 * requests run on the io scheduler and deliver on the main thread.
 */
package app.presenter;

import app.callbacks.ForwardingObserverA;
import app.callbacks.ObserverHostA;
import app.callbacks.TodayMathSignObserver;
import app.contract.MatchModel;
import app.contract.MatchView;
import app.contract.MsgCallbackA;
import app.contract.TodayMathCallback;
import app.contract.TodayMatchView;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class MatchPresenter implements MsgCallbackA{
    public MatchView matchView;
    public TodayMatchView todayMatchView;
    /**
     * Both load methods cast this field to ObserverHostA, so replacing it with another MatchModel
     * makes them throw ClassCastException.
     */
    public MatchModel matchModel = new ObserverHostA();

    public MatchPresenter(MatchView matchView) {
        this.matchView = matchView;
    }

    public MatchPresenter(TodayMatchView todayMatchView){
        this.todayMatchView = todayMatchView;
    }

    public void loadMatchData(String myOpenId) {
        ObserverHostA host = (ObserverHostA) matchModel;
        NetworkMgr.getRequest()
                .getMatchData(myOpenId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverA(host,this)));
    }

    @Override
    public void onError(Throwable e) {
        matchView.onError(e);
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        matchView.onSuccess(resp);
    }

    public void loadTodayMatchSignData(String userOpenId){
        MatchModel matchModel1 = matchModel;
        // TodayMathHolder gets this presenter, so routing of the sign-data result is decided there
        // rather than here.
        TodayMathCallback tMCallback = new TodayMathHolder(this);
        ObserverHostA ref = (ObserverHostA)matchModel1;
        NetworkMgr.getRequest()
                .getTodayMatchSignData(userOpenId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new TodayMathSignObserver(ref,tMCallback)));
    }

}
