package app.contract;


/** Request holder of a contact page (see app.presenter.ListenerHolder). */
public interface ContactTarget {
}
