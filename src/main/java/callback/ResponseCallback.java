package callback;

import cn.renrarel.net.response.EzdxResp;

/** Told how a follow or unfollow of a match card went. */
public interface ResponseCallback {
    void onResponse(EzdxResp response);

    void onFailure(Throwable throwable);
}
