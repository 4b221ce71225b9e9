package app.presenter;

import contract.NestedCallbackD;

/** Carries the presenter that asked for the new followers to its observer (load). */
public class NestedHolderA implements NestedCallbackD {
    public final FollowPresenter outer;

    public NestedHolderA(FollowPresenter outer) {
        this.outer = outer;
    }
}
