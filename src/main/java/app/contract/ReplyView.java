package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A view told how sending a gift went. */
public interface ReplyView {
    void onGiftResult(EzdxResp resp);
}
