package contract;


/** The user model host (app.callbacks.ObserverHostB). */
public interface HostCallbackC extends app.contract.SetInfoView {
}
