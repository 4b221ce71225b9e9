package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** A view told how deleting a contact went. */
public interface MessageView {
    void onDeleteResult(EzdxResp resp);
}
