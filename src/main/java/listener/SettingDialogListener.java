/*
 * Acts on a settings dialog's button: kind 0 logs out locally at once, and any other kind sends a
 * user-deletion request whose LogoutCallback does the same cleanup only if the server answers with
 * code 0.
 */
package listener;

import android.content.DialogInterface;

import cn.renrarel.BaseApplication;
import cn.renrarel.ui.me.SettingAct;

import app.presenter.UserPresenter;

import app.core.CommonUtils;

public final class SettingDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingAct activity;

    public SettingDialogListener(SettingAct activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                activity.setResult(1000);
                activity.clearLocalData();
                activity.finish();
                break;
            default:
                // The request argument is the CommonUtils.md5 hash of the current uid minus a
                // fixed offset, written as decimal text; BaseApplication.userInfo must be set
                // before this runs.
                new UserPresenter(new LogoutCallback(activity))
                        .deleteUser2(
                                CommonUtils.md5(
                                        String.valueOf(
                                                BaseApplication.userInfo.getUid() - 10300000
                                        )
                                )
                        );
                break;
        }
    }
}
