package app.callbacks;

import app.presenter.RegisterPresenter;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

/**
 * Routes the sign-up request's error and answer to the register presenter, with no filtering by
 * code.
 */
public class FragmentDelegateObserver implements RespObserver.onResult {
  public final RegisterPresenter fragment;

  public FragmentDelegateObserver(NoopHandler host, RegisterPresenter fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onError(Throwable throwable) {
    RegisterPresenter fragment = this.fragment;
    fragment.onRegisterError(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    RegisterPresenter fragment = this.fragment;
    fragment.onRegisterResult(t);
  }
}
