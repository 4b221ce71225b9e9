package app.presenter;

import app.contract.MsgSyncCallback;

/**
 * Keeps the MessagePresenter of a message sync, whose listener MsgSyncObserver tells.
 */
public class MsgSyncHolder implements MsgSyncCallback {
    public final MessagePresenter outer;

    public MsgSyncHolder(MessagePresenter outer) {
        this.outer = outer;
    }
}
