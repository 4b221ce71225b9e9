package app.contract;


/** Request holder of an account delete (see app.presenter.ReadMsgHolder). */
public interface ReadMsgCallback {
}
