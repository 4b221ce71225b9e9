package app.contract;

/** Marker of the model that reads other users' profiles. */
public interface OtherUserView {
}
