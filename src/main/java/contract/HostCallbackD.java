package contract;


/** The user model host (app.callbacks.ObserverHostB). */
public interface HostCallbackD extends app.contract.UserModel {
}
