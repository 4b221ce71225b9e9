package app.contract;

/** The answer target of the badge clearing request; it declares no members. */
public interface CodeSendTarget {
}
