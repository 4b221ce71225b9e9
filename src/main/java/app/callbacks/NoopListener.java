package app.callbacks;

import app.contract.ChatModel;

/**
 * The chat presenter's model: has no members; passed as the host to EmptyResultObserver.
 */
public class NoopListener implements ChatModel {
}
