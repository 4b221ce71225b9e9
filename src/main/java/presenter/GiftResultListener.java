package presenter;

import app.contract.GiftInfoTarget;

/** Carries the presenter that asked for the gift catalogue to its observer. */
public class GiftResultListener implements GiftInfoTarget {
    public final GiftPresenter outer;

    public GiftResultListener(GiftPresenter outer) {
        this.outer = outer;
    }
}
