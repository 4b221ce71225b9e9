package contract;


/** The message model host (app.callbacks.ObserverHostC). */
public interface HostCallbackE extends app.contract.MessageModel {
}
