package contract;


/** The user model host (app.callbacks.ObserverHostB). */
public interface HostCallbackA extends app.contract.OtherUserView {
}
