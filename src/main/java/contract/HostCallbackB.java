package contract;

import app.contract.DeleteView;

/** Host contract of ObserverHostB: the user requests' DeleteView. */
public interface HostCallbackB extends DeleteView {
}
