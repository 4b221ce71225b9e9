/*
 * Implements CallbackContract with no members of its own.
 */
package app.callbacks;

import app.contract.CallbackContract;

public class NoopCallback implements CallbackContract {
}
