package app.contract;

/** The comment list's request holder (app.presenter.DynLikeCallback), which ContactListObserver reads. */
public interface ContactListCallback {
}
