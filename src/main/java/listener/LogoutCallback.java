/*
 * Closes the settings activity once its server request answers with code 0, setting result 1000
 * and clearing local data first.
 */
package listener;

import app.contract.ResponseCallback2;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.me.SettingAct;

public class LogoutCallback implements ResponseCallback2 {
    public final SettingAct activity;

    public LogoutCallback(SettingAct act) {
        activity = act;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // Any other code, and any error passed to onError, leaves the activity open and unchanged.
        if (resp.getCode() == 0) {
            activity.setResult(1000);
            activity.clearLocalData();
            activity.finish();
        }
    }

    @Override
    public void onError(Throwable e) {

    }
}
