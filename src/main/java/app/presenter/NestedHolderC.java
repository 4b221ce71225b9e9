package app.presenter;

import app.contract.NestedCallbackA;

/** Carries the presenter that asked for the product list to its observer. */
public class NestedHolderC implements NestedCallbackA {
    public final OrderPresenter outer;

    public NestedHolderC(OrderPresenter outer) {
        this.outer = outer;
    }
}
