package app.presenter;

import app.callbacks.NoopHandler;
import app.core.SpUtils;
import app.core.ToastUtil;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.UidInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.login.RegisterAct;

/**
 * The register screen's sign-up request: a new uid logs the user in and the chat goes on to the
 * birth year; any other answer leaves the sex cards up for another try.
 */
public class RegisterPresenter {
    public final RegisterAct view;
    /** The sign-up request's model, passed to its observer. */
    public final NoopHandler model = new NoopHandler();

    public RegisterPresenter(RegisterAct view) {
        this.view = view;
    }

    public void onRegisterResult(EzdxResp resp) {
        view.hideLoading();
        if (resp.getCode() == 0 && resp.getData() != null) {
            view.trackEvent("Register", "registerSuccess");
            SpUtils.put("userId", ((UidInfo) resp.getData()).getUid());
            ((BaseApplication) view.getApplicationContext()).refreshSession();
            view.hideSelector();
            view.addChatMessage(true, 0, "male".equals(view.avatarKey) ? "男神" : "女神", -1);
            view.addChatMessage(false, 0, "请问您是哪一年出生的？", 2);
        } else {
            view.trackEvent("Register", "registerFail" + resp.getCode());
            ToastUtil.showToast(view, "注册失败,稍后再试");
        }
    }

    public void onRegisterError(Throwable e) {
        view.hideLoading();
        view.trackEvent("Register", "registerError" + e.getMessage());
        ToastUtil.showToast(view, "注册失败,稍后再试");
    }
}
