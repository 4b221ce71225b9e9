package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Told how a profile update went (UserPresenter.setUserInfo2). */
public interface UserListModel {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
