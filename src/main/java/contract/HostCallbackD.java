package contract;

import app.contract.UserModel;

/** The user requests' host, passed to their observers. */
public interface HostCallbackD extends UserModel {
}
