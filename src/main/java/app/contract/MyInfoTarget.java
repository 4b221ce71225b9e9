package app.contract;

/** Whoever asked for the signed-in user's profile. */
public interface MyInfoTarget {
}
