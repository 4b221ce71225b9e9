package property;

import g8.l_2;

/**
 * This property and its getter are both l_2 typed by T and V.
 */
public interface BoundProperty<T, V> extends Property2<V>, l_2<T, V> {

    BoundGetter<T, V> getGetter();

    interface BoundGetter<T, V> extends Property2.Accessor<V>, l_2<T, V> {
    }
}
