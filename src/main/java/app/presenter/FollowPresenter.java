package app.presenter;

import app.callbacks.ForwardingObserverI;
import app.callbacks.ForwardingObserverJ;
import app.callbacks.NestedErrorObserverB;
import app.callbacks.NestedErrorObserverD;
import app.callbacks.ObserverHostE;

import app.contract.LoveMeCallback;

import c1.AddLoveCallback;
import c1.DataCallback;
import c1.DelLoveCallback;
import c1.ErrorCallback;
import c1.PresenterView;
import c1.TimeoutCallback;

import callback.FollowResultCallback;
import callback.ResponseCallback;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import contract.FollowCallback;
import contract.GenericCallbackC;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

/**
 * Follows and unfollows users and loads the new followers. Each constructor sets the views its
 * callers' requests report to; the rest stay null. view is the model the observers are given.
 */
public class FollowPresenter {
    public PresenterView view = new ObserverHostE();
    /** A follow list's page of follows (MyLoveAdapter, LoveMeAdapter). */
    public DataCallback listView;
    public GenericCallbackC followCallback;
    public GenericCallbackC unfollowCallback;
    /** The new followers: load() tells callback, loadLoveMe() tells listener. */
    public FollowResultCallback callback;
    public FollowResultCallback listener;

    /** The follow lists: follow results, unfollow results, pages. */
    public FollowPresenter(final ErrorCallback followView, final TimeoutCallback unfollowView, DataCallback listView) {
        this.listView = listView;
        followCallback = new GenericCallbackC() {
            @Override
            public void onSuccess(EzdxResp resp) {
                followView.onSuccess(resp);
            }

            @Override
            public void onError(Throwable e) {
                followView.onError(e);
            }
        };
        unfollowCallback = new GenericCallbackC() {
            @Override
            public void onSuccess(EzdxResp resp) {
                unfollowView.onComplete(resp);
            }

            @Override
            public void onError(Throwable e) {
                unfollowView.onTimeout(e);
            }
        };
    }

    /** New followers: the notification of the badge loop, the popup of the main screen. */
    public FollowPresenter(FollowResultCallback callback) {
        this.callback = callback;
        this.listener = callback;
    }

    /** New followers for the me tab's banner. */
    public FollowPresenter(final LoveMeCallback loveMeView) {
        this(new FollowResultCallback() {
            @Override
            public void onSuccess(EzdxResp resp) {
                loveMeView.onLoveMeLoaded(resp);
            }

            @Override
            public void onFailure(Throwable t) {
                loveMeView.onError(t);
            }
        });
    }

    /** Follows from a moment card or the moment photo screen. */
    public FollowPresenter(final FollowCallback followView) {
        followCallback = new GenericCallbackC() {
            @Override
            public void onSuccess(EzdxResp resp) {
                followView.onFollowSuccess(resp);
            }

            @Override
            public void onError(Throwable e) {
                followView.onFollowError(e);
            }
        };
    }

    /** The person space: follow and unfollow. */
    public FollowPresenter(final AddLoveCallback addView, final DelLoveCallback delView) {
        followCallback = new GenericCallbackC() {
            @Override
            public void onSuccess(EzdxResp resp) {
                addView.onAddLoveResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                addView.onAddLoveError(e);
            }
        };
        unfollowCallback = new GenericCallbackC() {
            @Override
            public void onSuccess(EzdxResp resp) {
                delView.onDelLoveResult(resp);
            }

            @Override
            public void onError(Throwable e) {
                delView.onDelLoveError(e);
            }
        };
    }

    /** A match card's follow or unfollow; both tell the same callback. */
    public FollowPresenter(final ResponseCallback resultView) {
        followCallback = new GenericCallbackC() {
            @Override
            public void onSuccess(EzdxResp resp) {
                resultView.onResponse(resp);
            }

            @Override
            public void onError(Throwable e) {
                resultView.onFailure(e);
            }
        };
        unfollowCallback = followCallback;
    }

    /** POST love/myLove/{uid}. */
    public void follow(int uid) {
        ObserverHostE model = (ObserverHostE) view;
        NetworkMgr.getRequest().addLove(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverI(model, followCallback)));
    }

    public void addLove(int uid) {
        follow(uid);
    }

    /** DELETE love/myLove/{uid}. */
    public void cancelFollow(int uid) {
        ObserverHostE model = (ObserverHostE) view;
        NetworkMgr.getRequest().delLove(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverJ(model, unfollowCallback)));
    }

    public void unfollow(int uid) {
        cancelFollow(uid);
    }

    /** The person space's unfollow confirmation (PersonDialogListener) calls it so. */
    public void block(int uid) {
        cancelFollow(uid);
    }

    /** GET love/newLoveMe; the answer goes to callback. */
    public void load() {
        ObserverHostE model = (ObserverHostE) view;
        NetworkMgr.getRequest().getNewLoveMe().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new NestedErrorObserverB(model, new NestedHolderA(this))));
    }

    /** GET love/newLoveMe; the answer goes to listener. */
    public void loadLoveMe() {
        ObserverHostE model = (ObserverHostE) view;
        NetworkMgr.getRequest().getNewLoveMe().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new NestedErrorObserverD(model, new NestedHolderB(this))));
    }
}
