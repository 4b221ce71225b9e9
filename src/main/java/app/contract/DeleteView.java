package app.contract;


/** A user model handed to UserPresenter's observers (they ignore it). */
public interface DeleteView {
}
