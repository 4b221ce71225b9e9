package c1;

/** The model a follow presenter keeps for its requests' observers (app.callbacks.LoveMeViewModel). */
public interface PresenterView {
}
