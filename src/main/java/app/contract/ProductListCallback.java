package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** Receives the product list answer (pay/payInfo) or its failure. */
public interface ProductListCallback {
    void onSuccess(EzdxResp resp);

    void onError(Throwable e);
}
