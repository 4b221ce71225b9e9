package contract;

import app.contract.OtherUserView;

/** The user requests' host, passed to their observers. */
public interface HostCallbackA extends OtherUserView {
}
