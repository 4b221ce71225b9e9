package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A view told when the message sync has run. */
public interface MessageListView {
    void getMsgSuccess(EzdxResp resp);

    void getMsgFail(Throwable e);
}
