/*
 * Requests a user's info by id, skipping empty ids and "0". The result goes to a MyInfoObserver
 * built from the UserInfoRepository and an empty UserInfoCallback, so the observer and repository
 * decide what happens with it, not a view.
 */
package app.presenter;

import app.callbacks.MyInfoObserver;
import app.callbacks.UserInfoRepository;
import app.contract.UserInfoCallback;
import app.contract.UserInfoModel;
import app.core.StringUtil;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

public class UserInfoPresenter {
    public UserInfoModel model = new UserInfoRepository();

    public void loadUserInfo(String userId) {
        // An empty id returns before any request is made.
        if (StringUtil.isEmpty(userId))
            return;
        // The id "0" is also skipped, so loadUserInfo("0") sends nothing, while "15" is requested.
        if (userId.equals("0"))
            return;
        UserInfoModel userInfoModel = model;
        // model starts as a UserInfoRepository, and this cast throws ClassCastException if the
        // field is replaced with another UserInfoModel.
        UserInfoRepository repo = (UserInfoRepository) userInfoModel;
        NetworkMgr.getRequest()
                .getUserInfo(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new MyInfoObserver(repo,
                        new UserInfoCallback() {})));
    }
}
