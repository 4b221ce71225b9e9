package contract;

import app.contract.UserModel;

/** Host contract of ObserverHostB: the user requests' UserModel. */
public interface HostCallbackD extends UserModel {
}
