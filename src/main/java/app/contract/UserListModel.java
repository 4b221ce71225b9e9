package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives the answer of a profile update (UserPresenter.setUserInfo2). */
public interface UserListModel {

    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
