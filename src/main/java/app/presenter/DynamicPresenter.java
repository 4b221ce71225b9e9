package app.presenter;

import app.callbacks.DynRepository;
import app.contract.DynListView;
import app.contract.DynModel;
import app.contract.DynView;

/**
 * Exactly one of dynView and dynListView is set, by whichever constructor ran; each instance owns
 * a DynRepository.
 */
public class DynamicPresenter {
    public DynView dynView;
    public DynModel dynModel;
    public DynListView dynListView;

    public DynamicPresenter(DynListView dynListView) {
        this.dynListView = dynListView;
        dynModel = new DynRepository();

    }

    public DynamicPresenter(DynView dynView) {
        this.dynView = dynView;
        dynModel = new DynRepository();
    }

}
