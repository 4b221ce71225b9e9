package app.contract;

/** The requirement screen, as the user presenter's list view. */
public interface MyTargetView extends UserListView {
}
