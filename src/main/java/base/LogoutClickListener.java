package base;

import android.content.DialogInterface;

import app.chat.listener.LogoutCallback;
import app.core.CommonUtils;
import app.presenter.UserPresenter;

import cn.renrarel.BaseApplication;
import cn.renrarel.ui.widget.ComproView;

/**
 * The confirm button of ComproView's "cancel account": deletes the account (DELETE usr, with the
 * same key the settings screen sends); LogoutCallback then signs out.
 */
public class LogoutClickListener implements DialogInterface.OnClickListener {

    public final ComproView view;

    public LogoutClickListener(ComproView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new UserPresenter(new LogoutCallback(view))
                .deleteUser2(CommonUtils.md5(String.valueOf(BaseApplication.userInfo.getUid() - 10300000)));
    }
}
