/*
 * Readable property that is a no-argument Kotlin function returning V. It exposes a getter of the
 * same shape and a delegate.
 */
package property;

import kotlin.jvm.functions.Function0;

public interface ValueProperty<V> extends Property2<V>, Function0<V> {

    V get();

    Object getDelegate();

    Getter<V> getGetter();

    interface Getter<V> extends Property2.Accessor<V>, Function0<V> {
    }
}
