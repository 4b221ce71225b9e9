package app.contract;

/** Marker of the model that saves the user's own profile. */
public interface SetInfoView {
}
