/*
 * Result callback for a SignAdapter. On response code 0 it refreshes the application session and
 * then closes the adapter's activity. Other codes and errors leave the screen open.
 */
package app.login.ui;

import app.contract.UserListModel;

import cn.renrarel.BaseApplication;
import cn.renrarel.net.response.EzdxResp;

public class FinishOnSuccessCallback implements UserListModel {
    public final SignAdapter adapter;
    public FinishOnSuccessCallback(SignAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onSuccess(EzdxResp respInfo) {
        if (respInfo.getCode() == 0) {
            ((BaseApplication) this.adapter.activity.getApplicationContext()).refreshSession();
            this.adapter.activity.finish();
        }

    }

    @Override
    public void onError(Throwable msg) {
    }
}
