/*
 * Implements RespObserver.onResult with empty handlers, so both the success and the error of a
 * request are dropped.
 */
package app.chat.listener;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

public class NoOpResultObserver implements RespObserver.onResult {
    @Override
    public void onSuccess(EzdxResp resp) {

    }
    @Override
    public void onError(Throwable t) {

    }
}
