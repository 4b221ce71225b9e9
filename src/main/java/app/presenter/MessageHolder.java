/*
 * Keeps a MessagePresenter behind the ChatReadCallback interface.
 */
package app.presenter;

import app.contract.ChatReadCallback;

public class MessageHolder implements ChatReadCallback {
    public final MessagePresenter presenter;

    public MessageHolder(MessagePresenter presenter) {
        this.presenter = presenter;
    }
}
