package presenter;

import app.contract.ForwardTarget;

/** Carries the presenter that asked for the received gifts to its observer. */
public class GiftResultCallback implements ForwardTarget {
    public final GiftPresenter outer;

    public GiftResultCallback(GiftPresenter outer) {
        this.outer = outer;
    }
}
