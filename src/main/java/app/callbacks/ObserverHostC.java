/*
 * Has no members, which compiles only if HostCallbackE has no abstract methods.
 */
package app.callbacks;

import contract.HostCallbackE;

public class ObserverHostC implements HostCallbackE {
}
