package contract;

import app.contract.MatchModel;

/** The match requests' host, passed to their observers. */
public interface HostCallbackF extends MatchModel {
}
