package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.presenter.SearchPresenter;

/**
 * The search request's observer: errors and answers go to the search presenter.
 */
public class FragmentCallbackObserver implements RespObserver.onResult {
  public final SearchPresenter presenter;

  public FragmentCallbackObserver(NoopSink host, SearchPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onError(Throwable throwable) {
    presenter.onError(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    presenter.onSuccess(t);
  }
}
