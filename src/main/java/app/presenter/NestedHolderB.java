package app.presenter;

import contract.NestedCallbackB;

/** Carries the presenter that asked for the new followers to its observer (loadLoveMe). */
public class NestedHolderB implements NestedCallbackB {
    public final FollowPresenter outer;

    public NestedHolderB(FollowPresenter outer) {
        this.outer = outer;
    }
}
