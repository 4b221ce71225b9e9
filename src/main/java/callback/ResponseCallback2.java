package callback;

import cn.renrarel.net.response.EzdxResp;

/** The answer of an account deletion, or its failure. */
public interface ResponseCallback2 {

    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
