package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives the answer to a like (POST dyn/{id}/praise). */
public interface LikeView {
    void onLikeSuccess(EzdxResp<Object> result);

    void onLikeError(Throwable t);
}
