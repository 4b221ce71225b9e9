package app.presenter;

import app.callbacks.DynRepository;
import app.contract.CoupleView;
import app.contract.DynListView;
import app.contract.DynModel;
import app.contract.DynView;

/**
 * Exactly one of dynView, dynListView and coupleView is set, by whichever constructor ran; each instance owns
 * a DynRepository.
 */
public class DynamicPresenter {
    public DynView dynView;
    public DynModel dynModel;
    public DynListView dynListView;
    public CoupleView coupleView;

    public DynamicPresenter(DynListView dynListView) {
        this.dynListView = dynListView;
        dynModel = new DynRepository();

    }

    public DynamicPresenter(DynView dynView) {
        this.dynView = dynView;
        dynModel = new DynRepository();
    }

    /** The couple candidates, for the badge loop. */
    public DynamicPresenter(CoupleView coupleView) {
        this.coupleView = coupleView;
        dynModel = new DynRepository();
    }

}
