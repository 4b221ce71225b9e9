package app.contract;

/** The answer target of the product list request. */
public interface NestedCallbackA {
}
