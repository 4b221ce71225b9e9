package app.callbacks;

/**
 * The contact model handed to ContactSyncObserver (it ignores it).
 */
public interface ContactHost {
}
