package property;

import g8.a_2;

/**
 * Value read without arguments; its getter is also an a_2 of V.
 */
public interface ValueProperty<V> extends Property2<V>, a_2<V> {

    V get();

    Object getDelegate();

    Getter<V> getGetter();

    interface Getter<V> extends Property2.Accessor<V>, a_2<V> {
    }
}
