package app.contract;


/** Marker of app.presenter.ListenerHolder. */
public interface ListenerHost {
}
