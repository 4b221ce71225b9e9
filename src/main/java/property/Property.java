package property;

import kotlin.reflect.KCallable;

/** A property reference: a callable that tells whether it is const or lateinit. */
public interface Property<V> extends KCallable<V> {
    boolean isConst();

    boolean isLateinit();
}
