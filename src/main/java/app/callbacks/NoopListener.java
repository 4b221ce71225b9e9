package app.callbacks;

import app.contract.ListenerContract;

/**
 * Empty ListenerContract implementation passed as the host to EmptyResultObserver.
 */
public class NoopListener implements ListenerContract {
}
