package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A screen that shows the match list. */
public interface MatchView {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
