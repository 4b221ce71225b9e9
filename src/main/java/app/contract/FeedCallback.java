package app.contract;

import cn.renrarel.net.response.EzdxResp;

/** The feedback screen: the message presenter's answers arrive as feed results. */
public interface FeedCallback extends MessageDetailView {
    void onFeedSent(EzdxResp response);

    void onFeedError(Throwable error);

    default void onSendSuccess(EzdxResp resp) {
        onFeedSent(resp);
    }

    default void onSendFail(Throwable e) {
        onFeedError(e);
    }
}
