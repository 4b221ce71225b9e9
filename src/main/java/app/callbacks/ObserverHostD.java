package app.callbacks;

/** The host of the moment requests' observers. */
public interface ObserverHostD {
}
