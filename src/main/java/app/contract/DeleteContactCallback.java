package app.contract;


/** Request holder of a contact delete (see app.presenter.DeleteContactHolder). */
public interface DeleteContactCallback {
}
