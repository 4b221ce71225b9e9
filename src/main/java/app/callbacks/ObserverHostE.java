package app.callbacks;

import c1.PresenterView;

/**
 * The follow presenter's model: has no members; its requests' observers take it.
 */
public class ObserverHostE implements PresenterView {
}
