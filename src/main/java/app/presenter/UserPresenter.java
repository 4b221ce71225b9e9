/*
 * Sends user requests: another user's info, a batch of users' info, deleting a user, and updating
 * the own profile. Each constructor fills a different set of fields, and ObserverHostB instances
 * stand in for the model fields. Every request method casts one of those fields back to
 * ObserverHostB, wraps it with a callback in an observer inside RespObserver, and runs on the io
 * scheduler with delivery on the main thread. The constructor used decides which methods can run:
 * userModel is needed for the two info loads, deleteView for deleteUser2, and setInfoView with
 * userListModel for setUserInfo2.
 */
package app.presenter;

import app.callbacks.DelegatingObserverA;
import app.callbacks.DelegatingObserverB;
import app.callbacks.ObserverHostB;
import app.callbacks.ReadMsgStateObserver;
import app.callbacks.ServiceResultObserver;

import app.contract.DeleteView;
import app.contract.GenericCallbackE;
import app.contract.MsgCallbackB;
import app.contract.OtherUserView;
import app.contract.ReadMsgCallback;
import app.contract.ResponseCallback2;
import app.contract.ResultCallback;
import app.contract.SetInfoView;
import app.contract.UserListModel;
import app.contract.UserListView;
import app.contract.UserModel;

import app.core.SpUtils;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import java.util.List;
import java.util.Map;

public class UserPresenter {
    public OtherUserView otherUserView;
    public UserModel userModel;
    public UserListView userListView;
    public ResponseCallback2 userDetailView;
    public SetInfoView setInfoView;
    public DeleteView deleteView;
    public ResultCallback userInfoView;
    public UserListModel userListModel;

    public UserPresenter(UserListView userListView) {
        this.userListView = userListView;
        // The UserListView constructor sets only otherUserView among the ObserverHostB fields.
        // MyTargetCallback reads userListView.
        otherUserView = new ObserverHostB();
    }

    public UserPresenter(ResponseCallback2 userDetailView) {
        // The only constructor that sets deleteView, so deleteUser2 requires it.
        this.deleteView = new ObserverHostB();
        this.userDetailView = userDetailView;
    }

    /**
     * A view told through onSuccess/onError: its own profile changes, and other users' profiles
     * (the popups and notifications that look up a sender).
     */
    public UserPresenter(final UserListModel userListModel) {
        this.userListModel = userListModel;
        this.setInfoView = new ObserverHostB();
        userModel = new ObserverHostB();
        userInfoView = new ResultCallback() {
            @Override
            public void onResult(EzdxResp resp) {
                userListModel.onSuccess(resp);
            }

            @Override
            public void onFailure(Throwable e) {
                userListModel.onError(e);
            }
        };
    }

    /**
     * Sets userModel, so loadOtherUserInfo and loadUserListInfo can run. Their results go to the
     * given userInfoView.
     */
    public UserPresenter(ResultCallback userInfoView) {
        this.userInfoView = userInfoView;
        userModel = new ObserverHostB();
    }

    /** A list that takes the profiles under onData (the followers list). */
    public UserPresenter(final c1.ResultCallback listView) {
        // Delegates to the ResultCallback constructor with an adapter, so onResult reaches
        // listView.onData and onFailure reaches listView.onFail.
        this(new ResultCallback() {
            @Override
            public void onResult(EzdxResp resp) {
                listView.onData(resp);
            }

            @Override
            public void onFailure(Throwable e) {
                listView.onFail(e);
            }
        });
    }

    public void loadOtherUserInfo(int otherUserId) {
        UserModel userModel1 = userModel;
        GenericCallbackE genericCallbackE = new GenericCallbackE() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
              // userInfoView is set by the UserListModel, ResultCallback and listView constructors
              // only.
              userInfoView.onSuccess(ezdxResp);
            }

            @Override
            public void onError(Throwable e) {
             userInfoView.onError(e);

            }
        };
        // userModel is null unless the UserListModel, ResultCallback or listView constructor ran.
        ObserverHostB ref = (ObserverHostB) userModel1;
        NetworkMgr.getRequest()
                .getOtherUserInfo(otherUserId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new DelegatingObserverA(ref,genericCallbackE)));
    }

    public void deleteUser2(String userOpenId) {
        DeleteView deleteView1 = deleteView;
        // Results go through ReadMsgStateObserver back to this presenter's userDetailView.
        ReadMsgCallback readMsgCallback = new ReadMsgHolder(this);
        // deleteView is non-null only when the ResponseCallback2 constructor ran.
        ObserverHostB ref = (ObserverHostB) deleteView1;
        NetworkMgr.getRequest()
                .deleteUser(userOpenId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ReadMsgStateObserver(ref, readMsgCallback)));
    }

    public void loadUserListInfo(List<Integer> otherUserList) {
        UserModel userModel1 = userModel;
        StringBuffer sb = new StringBuffer();
        // Joins the ids with commas: [3, 7, 12] becomes "3,7,12", a single id gives just that id,
        // and an empty list sends an empty string.
        for (int i = 0; i < otherUserList.size(); i++) {
            Integer userId = otherUserList.get(i);
            sb.append(userId);
            if (i + 1 != otherUserList.size()) { // 最后一个不加逗号
                sb.append(",");
            }
        }
        String idsStr = sb.toString();
        GenericCallbackE genericCallbackE = new GenericCallbackE() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                userInfoView.onSuccess(ezdxResp);
            }

            @Override
            public void onError(Throwable e) {
                userInfoView.onError(e);
            }
        };
        ObserverHostB ref = (ObserverHostB) userModel1;
        NetworkMgr.getRequest()
                .getUserListInfo(idsStr)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new DelegatingObserverB(ref, genericCallbackE)));
    }

    public void setUserInfo2(Map<String, String> params) {
        SetInfoView setInfoView = this.setInfoView;
        MsgCallbackB msgCallbackB = new MsgCallbackB() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
             userListModel.onSuccess(ezdxResp);
            }

            @Override
            public void onError(Throwable e) {
               userListModel.onError(e);
            }
        };
        // setInfoView is non-null only after the UserListModel constructor.
        ObserverHostB ref = (ObserverHostB) setInfoView;
        NetworkMgr.getRequest()
                .setUserInfo("" + SpUtils.getString("userId"), params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ServiceResultObserver(ref,msgCallbackB)));
    }

}
