/*
 * Reflected container that exposes its Java class; PropertyImpl constructors read their owner
 * class from it.
 */
package runtime;

import property.ReflectedContainer;

public interface ClassContainer extends ReflectedContainer {
   Class<?> getJClass();
}
