package app.contract;


/** A view of UserPresenter's user-list constructor. */
public interface UserListView {
}
