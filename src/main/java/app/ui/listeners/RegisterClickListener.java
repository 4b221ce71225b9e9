package app.ui.listeners;

import android.view.View;

import app.callbacks.FragmentDelegateObserver;
import app.callbacks.NoopHandler;
import app.presenter.RegisterPresenter;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.login.RegisterAct;

import mainthread.MainScheduler;
import worker.IoScheduler;

import java.util.Objects;

/** The register screen's sex confirm button (moved here from ViewClickListener kind 5). */
public final class RegisterClickListener implements View.OnClickListener {
    public final RegisterAct target;

    public RegisterClickListener(RegisterAct registerAct) {
        this.target = registerAct;
    }

    @Override
    public final void onClick(View view) {
        RegisterAct registerAct = target;
        // Registration is sent only once an avatar key has been set. Otherwise the click
        // does nothing.
        if (!"".equals(registerAct.avatarKey)) {
            registerAct.showLoading();
            RegisterPresenter presenter = registerAct.chatPresenter;
            String bindType = registerAct.bindType;
            String token = registerAct.token;
            String avatarKey = registerAct.avatarKey;
            NoopHandler registerModel = presenter.model;
            Objects.requireNonNull(registerModel);
            NetworkMgr.getRequest().doRegister(bindType, token, avatarKey).subscribeOn(IoScheduler.io).observeOn(MainScheduler.mainThread())
                    .subscribe(new RespObserver(new FragmentDelegateObserver(registerModel, presenter)));
        }
    }
}
