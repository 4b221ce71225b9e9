/*
 * Implements ListenerContainer with no members of its own.
 */
package app.callbacks;

import app.contract.ListenerContainer;

public class NoopHandler implements ListenerContainer {
}
