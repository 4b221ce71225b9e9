package app.contract;


/** Request holder of a read-messages call (see app.presenter.MessageHolder). */
public interface ChatReadCallback {
}
