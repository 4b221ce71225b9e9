package contract;

/** A screen that asks for the caller's real-name auth state (its answer stays on AuthPresenter). */
public interface AuthStateView {
}
