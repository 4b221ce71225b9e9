package property;

import g8.l_2;

import w7.i_2;

/**
 * A setter is both a Callable and an l_2 typed by V and i_2.
 */
public interface MutableProperty<V> extends ValueProperty<V>, Property2 {

    Setter<V> getSetter();

    interface Setter<V> extends Callable<V>, l_2<V, i_2> {
    }
}
