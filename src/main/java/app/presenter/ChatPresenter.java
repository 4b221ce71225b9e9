/*
 * Gives each chat screen its own ChatModel, a NoopListener created with the presenter.
 */
package app.presenter;

import app.callbacks.NoopListener;
import app.contract.ChatListener;
import app.contract.ChatModel;

public class ChatPresenter {
    public ChatModel chatModel = new NoopListener();

    public ChatPresenter(ChatListener chatView) {
    }
}
