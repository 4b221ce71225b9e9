package app.callbacks;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import androidx.fragment.app.y_2;

/**
 * Routes errors to n and successes to o on the held fragment, with no filtering by code.
 */
public class FragmentDelegateObserver implements RespObserver.onResult {
  public final y_2 fragment;

  public FragmentDelegateObserver(NoopHandler host, y_2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onError(Throwable throwable) {
    var fragment = this.fragment;
    fragment.n(throwable);
  }

  @Override
  public void onSuccess(EzdxResp t) {
    var fragment = this.fragment;
    fragment.o(t);
  }
}
