package callback;

import cn.renrarel.net.response.EzdxResp;

/** The answer of one request, or its failure. */
public interface ResultCallback {

    void onSuccess(EzdxResp resp);

    void onFailure(Throwable e);
}
