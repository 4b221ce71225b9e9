package app.contract;

/** Marker of a screen that receives UserPresenter results through its own callback. */
public interface UserListView {
}
