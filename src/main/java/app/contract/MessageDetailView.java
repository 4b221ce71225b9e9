package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A view told how sending a message went. */
public interface MessageDetailView {
    void onSendSuccess(EzdxResp resp);

    void onSendFail(Throwable e);
}
