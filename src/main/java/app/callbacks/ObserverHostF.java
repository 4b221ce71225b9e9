package app.callbacks;

/** The host of the order observers. */
public interface ObserverHostF {
}
