package app.contract;

/** The answer target of a like request. */
public interface NestedCallbackC {
}
