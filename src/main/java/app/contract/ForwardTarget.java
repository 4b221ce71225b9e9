package app.contract;

/** The answer target of the received-gifts request. */
public interface ForwardTarget {
}
