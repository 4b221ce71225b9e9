package callback;

import cn.renrarel.net.response.EzdxResp;

/** Told when a contact was blocked. */
public interface BlockResultListener {
    void onBlockSuccess(EzdxResp resp);
}
