/*
 * Closes the MyTargetAct screen once the request finishes. On a response with code 0, it first
 * asks the BaseApplication to refresh the user info. Other codes and errors just close the screen.
 * The UserPresenter's userListView must be that activity, as set by the UserListView constructor.
 */
package app.presenter;

import app.contract.MsgCallbackB;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.me.MyTargetAct;

import java.util.Objects;

public class MyTargetCallback implements MsgCallbackB {
    public final UserPresenter targetView;

    public MyTargetCallback(UserPresenter targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onError(Throwable e) {
        // The cast fails with ClassCastException if userListView is any other UserListView.
        MyTargetAct fin_ = (MyTargetAct) targetView.userListView;
        fin_.finish();
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        MyTargetAct fin_ = (MyTargetAct) targetView.userListView;
        // A null userListView would pass the cast silently. This check makes it fail at this
        // point, before the response is read.
        Objects.requireNonNull(fin_);
        int code = ezdxResp.getCode();
        if (code == 0) {
            // The application Context is cast to BaseApplication so its refreshUserInfo can be
            // called.
            BaseApplication mApplication = (BaseApplication)fin_.getApplicationContext();
           mApplication.refreshUserInfo();
        }
        fin_.finish();
    }
}
