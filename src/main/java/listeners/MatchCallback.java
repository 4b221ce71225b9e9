/*
 * Callback given to FollowPresenter for follow requests. It ignores both the response and any
 * failure, and does not keep the adapter.
 */
package listeners;

import callback.ResponseCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.match.Rl_MatchAdapter;

/**
 * 关注请求的回调，结果不做处理
 */
public class MatchCallback implements ResponseCallback {

    public MatchCallback(Rl_MatchAdapter adapter) {
    }

    @Override
    public void onResponse(EzdxResp response) {

    }

    @Override
    public void onFailure(Throwable throwable) {

    }
}
