package contract;

import app.contract.SetInfoView;

/** Host contract of ObserverHostB: the user requests' SetInfoView. */
public interface HostCallbackC extends SetInfoView {
}
