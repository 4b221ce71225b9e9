package contract;

import app.contract.OtherUserView;

/** Host contract of ObserverHostB: the user requests' OtherUserView. */
public interface HostCallbackA extends OtherUserView {
}
