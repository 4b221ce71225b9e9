package app.contract;

/** The answer target of the gift catalogue request; it declares no members. */
public interface GiftInfoTarget {
}
