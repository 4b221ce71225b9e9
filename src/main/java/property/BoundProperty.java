/*
 * Property read from a receiver. Both it and its getter are Kotlin functions from T to V.
 */
package property;

import kotlin.jvm.functions.Function1;

public interface BoundProperty<T, V> extends Property2<V>, Function1<T, V> {

    BoundGetter<T, V> getGetter();

    interface BoundGetter<T, V> extends Property2.Accessor<V>, Function1<T, V> {
    }
}
