/*
 * Sends post requests (like, load by id, publish, comment) and routes each answer to whichever
 * view the chosen constructor supplied. Every constructor sets its own subset of the view fields
 * and always creates a DynamicRepository. Each request method casts dynRepo back to
 * DynamicRepository and gives it, with a callback, to an observer wrapped in RespObserver.
 * Requests run on the RxJava io scheduler and deliver on the Android main thread, so callbacks can
 * touch views. A caller must pick the constructor that sets the view the method reports to.
 */
package app.presenter;

import android.view.View;

import app.callbacks.DynamicRepository;
import app.callbacks.ErrorSuccessObserverA;
import app.callbacks.ForwardingObserverD;
import app.callbacks.ForwardingObserverG;
import app.callbacks.NestedErrorObserverA;

import app.contract.CommentView;
import app.contract.DynRepo;
import app.contract.DynamicView;
import app.contract.LikeView;
import app.contract.PostView;
import app.contract.DynView2;
import app.contract.GenericCallbackA;
import app.contract.MomentCallbackA;
import app.contract.NestedCallbackC;

import app.core.ToastUtil;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.discover.MomentPostAct;

public class DynamicListPresenter {
    /**
     * Set only by the single PostView constructor. sendDyn2 reads it.
     */
    public PostView dynCallbackView;
    public DynamicView dynDetailView;
    public LikeView dynLikeView;
    public CommentView dynCommentView;
    public PostView dynPostView;
    /**
     * Set by the DynView2 constructor and the DynView2+PostView constructor. loadDynById and
     * DynCallback report to it.
     */
    public DynView2 dynView2;
    /**
     * Every constructor assigns a DynamicRepository. The request methods cast this public field
     * back to DynamicRepository, so assigning any other DynRepo makes those casts throw
     * ClassCastException.
     */
    public DynRepo dynRepo;
    /** The detail screen's comment list, which ContactListObserver refills. */
    public moment.ToolbarHolder toolbar;

    /** For lists whose cards like without waiting for the answer. */
    public DynamicListPresenter() {
        dynRepo = new DynamicRepository();
    }

    public DynamicListPresenter(PostView dynCallbackView) {
        this.dynCallbackView = dynCallbackView;
        dynRepo = new DynamicRepository();
    }

    /** The photo screen: likes and comments. */
    public DynamicListPresenter(LikeView dynLikeView, CommentView dynCommentView) {
        this.dynLikeView = dynLikeView;
        this.dynCommentView = dynCommentView;
        dynRepo = new DynamicRepository();
    }

    public DynamicListPresenter(DynView2 dynView2) {
        this.dynView2 = dynView2;
        dynRepo = new DynamicRepository();
    }

    public DynamicListPresenter(CommentView dynCommentView, PostView dynPostView) {
        this.dynCommentView = dynCommentView;
        this.dynPostView = dynPostView;
        dynRepo = new DynamicRepository();
    }

    public DynamicListPresenter(DynamicView dynDetailView, CommentView dynCommentView) {
        this.dynDetailView = dynDetailView;
        this.dynCommentView = dynCommentView;
        dynRepo = new DynamicRepository();
    }

    public DynamicListPresenter(DynView2 dynView2, PostView dynPostView) {
        this.dynView2 = dynView2;
        this.dynPostView = dynPostView;
        dynRepo = new DynamicRepository();
    }

    public void addDynLove2(int DynLolaId) {
        DynRepo dynRepo1 = dynRepo;
        // MomentDeleteHolder gets this presenter, and that class decides which view, if any, hears
        // the like result.
        NestedCallbackC nestedCallbackC = new MomentDeleteHolder(this);
        DynamicRepository ref = (DynamicRepository) dynRepo1;
        // The request is subscribed on the io scheduler and observed on the Android main thread,
        // so the network call stays off the UI thread and the callbacks can update widgets.
        NetworkMgr.getRequest()
                .addDynLove(DynLolaId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new NestedErrorObserverA(ref,nestedCallbackC)));
    }

    public void loadDynById(int DynLolaId) {
        DynRepo dynRepo1 = dynRepo;
        GenericCallbackA genericCallbackA = new GenericCallbackA() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                // Needs dynView2, so the presenter must come from one of the two constructors that
                // take a DynView2.
                dynView2.onSuccess(ezdxResp);
            }

            @Override
            public void onError(Throwable e) {
                dynView2.onError(e);
            }
        };
        DynamicRepository ref = (DynamicRepository) dynRepo1;
        NetworkMgr.getRequest()
                .getDynById(DynLolaId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverG(ref,genericCallbackA)));
    }

    /**
     * The callback treats dynCallbackView as a MomentPostAct, so this needs the PostView
     * constructor with that activity.
     */
    public void sendDyn2(String myOpenId, String str, String str2) {
        DynRepo dynRepo1 = dynRepo;
        MomentCallbackA momentCallbackA = new MomentCallbackA() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                MomentPostAct act = (MomentPostAct) dynCallbackView;
                // The loading overlay is hidden first on both paths, so it goes away whether or
                // not the post was accepted.
                act.loadingLayout.setVisibility(View.GONE);
                int code = ezdxResp.getCode();
                // A code of 0 means the post was accepted: a success toast appears and the post
                // screen closes. Any other code keeps the screen open and shows a toast chosen by
                // the next lines.
                if (code == 0) {
                    ToastUtil.showToast(act, "发送成功");
                    act.finish();
                } else {
                     int code2 = ezdxResp.getCode();
                    // Maps the server code to a message. 2 means contact details cannot be sent, 3
                    // means the content contains illegal information, and 4 means the image is
                    // illegal. Any other non-zero code, for example 1 or 5, falls through to the
                    // generic "send failed".
                    String str = code2 == 2 ? "不能发送联系方式" : code2 == 3 ? "内容含有非法信息" : code2 == 4 ? "图片非法" : "发送失败";
                    ToastUtil.showToast(act, str);
                }
            }

            @Override
            public void onError(Throwable e) {
                MomentPostAct act = (MomentPostAct) dynCallbackView;
                act.loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(act, "发送失败");
            }
        };
        DynamicRepository ref = (DynamicRepository) dynRepo1;
        NetworkMgr.getRequest()
                .sendDyn(myOpenId, str,str2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ErrorSuccessObserverA(ref,momentCallbackA)));
    }

    /**
     * Results go to dynCommentView, so this needs a constructor that takes a CommentView.
     */
    public void sendDynCom2(int DynLolaId, String str, String myOpenId) {
        DynRepo dynRepo1 = dynRepo;
        MomentCallbackA momentCallbackA = new MomentCallbackA() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                // The response code is not checked here; every response, including rejections,
                // goes to onCommentResult for the view to judge.
                dynCommentView.onCommentResult(ezdxResp);
            }

            @Override
            public void onError(Throwable e) {
                dynCommentView.onCommentError(e);
            }
        };
        DynamicRepository ref = (DynamicRepository) dynRepo1;
        // The arguments are reordered for the request. The comment text arrives second as str but
        // is sent last, after myOpenId.
        NetworkMgr.getRequest()
                .sendDynCom(DynLolaId, myOpenId, str)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverD(ref,momentCallbackA)));
    }

}
