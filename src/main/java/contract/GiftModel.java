package contract;

/** The gift presenter's model (app.callbacks.ForwardHost); it declares no members. */
public interface GiftModel {
}
