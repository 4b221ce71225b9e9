package contract;

import app.contract.SetInfoView;

/** The user requests' host, passed to their observers. */
public interface HostCallbackC extends SetInfoView {
}
