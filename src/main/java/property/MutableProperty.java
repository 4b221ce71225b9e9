/*
 * Writable property whose setter is a Kotlin function that takes the new value and returns Unit.
 */
package property;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public interface MutableProperty<V> extends ValueProperty<V>, Property2<V> {

    Setter<V> getSetter();

    interface Setter<V> extends Callable<V>, Function1<V, Unit> {
    }
}
