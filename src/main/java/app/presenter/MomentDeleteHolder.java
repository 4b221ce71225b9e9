package app.presenter;

import app.contract.NestedCallbackC;

/** Carries the presenter that sent a like to its observer. */
public class MomentDeleteHolder implements NestedCallbackC {
    public final DynamicListPresenter outer;

    public MomentDeleteHolder(DynamicListPresenter outer) {
        this.outer = outer;
    }
}
