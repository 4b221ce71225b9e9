package app.contract;

/** A marker the user requests pass around. */
public interface OtherUserView {
}
