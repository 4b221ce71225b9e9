package app.contract;

/** Marker of the user model (UserPresenter's userModel). */
public interface UserModel {
}
