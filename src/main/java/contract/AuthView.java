package contract;

/** A screen that submits real-name auth (its answer stays on AuthPresenter). */
public interface AuthView {
}
