package app.contract;

/** The answer target of the profile request. */
public interface UserInfoCallback extends MyInfoTarget {
}
