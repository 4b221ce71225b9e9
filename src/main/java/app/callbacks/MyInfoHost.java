package app.callbacks;

/** The host of MyInfoObserver. */
public interface MyInfoHost {
}
