/*
 * Has no members, which compiles only if HostCallbackF has no abstract methods.
 */
package app.callbacks;

import contract.HostCallbackF;

public class ObserverHostA implements HostCallbackF {
}
