package app.contract;


/** Request holder of a message sync (see app.presenter.MsgSyncHolder). */
public interface MsgSyncCallback {
}
