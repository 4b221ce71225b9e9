/*
 * Has no members, so none of the four interfaces it implements may have abstract methods.
 */
package app.callbacks;

import contract.HostCallbackA;
import contract.HostCallbackB;
import contract.HostCallbackC;
import contract.HostCallbackD;

public class ObserverHostB implements HostCallbackA, HostCallbackB, HostCallbackC, HostCallbackD {
}
