package contract;


/** The user model host (app.callbacks.ObserverHostB). */
public interface HostCallbackB extends app.contract.DeleteView {
}
