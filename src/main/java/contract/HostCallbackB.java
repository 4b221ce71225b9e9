package contract;

import app.contract.DeleteView;

/** The user requests' host, passed to their observers. */
public interface HostCallbackB extends DeleteView {
}
