/*
 * Base typed property with const and lateinit flags. Accessor ties getters and setters back to
 * Property.
 */
package property;

public interface Property2<V> extends Property<V> {

    boolean isConst();

    boolean isLateinit();

    interface Accessor<V> extends Property {
    }
}
