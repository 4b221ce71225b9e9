/*
 * Response callback for a logout request: when the response code is 0, it clears the stored user
 * data and the in-memory user info, tells the app through a local broadcast, and finishes the
 * view's activity.
 */
package app.chat.listener;

import callback.ResponseCallback2;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.ComproView;

import app.core.BroadcastHelper;

import app.core.SpUtils;

public class LogoutCallback implements ResponseCallback2 {
    public final ComproView view;

    public LogoutCallback(ComproView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // Any other code, like onError, leaves the stored session untouched.
        if (resp.getCode() == 0) {
            SpUtils.remove("userId");
            SpUtils.remove("contactList");
            SpUtils.remove("myInfo");
            SpUtils.remove("lastGetMsgTime");
            SpUtils.remove("matchData");

            BaseApplication.userInfo=null;

            BroadcastHelper.sendLocalBroadcast(view.activity,
                    "logoutaccount", "qqqq");
            view.activity.finish();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        //do nothing
    }
}
