/*
 * Sends the outcome of a message send to the MessagePresenter's messageDetailView. That presenter
 * must come from the MessageDetailView constructor or the four-argument constructor, the only ones
 * that set it.
 */
package app.presenter;

import app.contract.GenericCallbackB;

import cn.renrarel.net.response.EzdxResp;

public class MessageCallback implements GenericCallbackB {
    public final MessagePresenter presenter;

    public MessageCallback(MessagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        this.presenter.messageDetailView.onSendSuccess(resp);
    }

    @Override
    public void onError(Throwable e) {
        this.presenter.messageDetailView.onSendFail(e);
    }

}
