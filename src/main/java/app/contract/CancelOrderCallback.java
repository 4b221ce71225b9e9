package app.contract;

/** The answer target of an order cancellation. */
public interface CancelOrderCallback {
}
