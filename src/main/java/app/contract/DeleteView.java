package app.contract;

/** Marker of the model that deletes the user's account (UserPresenter.deleteUser2). */
public interface DeleteView {
}
