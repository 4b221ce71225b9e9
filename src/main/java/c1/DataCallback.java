package c1;

import cn.renrarel.net.response.EzdxResp;

/** A follow list told of a page of follows (onResult) or the page's failure. */
public interface DataCallback {
    void onResult(EzdxResp resp);

    void onFailure(Throwable e);
}
