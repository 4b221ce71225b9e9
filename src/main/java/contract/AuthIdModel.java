package contract;

/** The model object the auth requests hand to their observers. */
public interface AuthIdModel {
}
