package app.contract;


/** Marker of app.presenter.ListHolder. */
public interface ListHost {
}
