package app.contract;

/** The chat presenter's model (app.callbacks.NoopListener); it declares no members. */
public interface ChatModel {
}
