/*
 * Marker over the raw Property type that adds a value type parameter and no methods.
 */
package property;

public interface Callable<V> extends Property {
}
