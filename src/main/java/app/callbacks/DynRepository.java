package app.callbacks;

import app.contract.DynModel;

/**
 * The model of a DynamicPresenter; the contact list hands it to ContactSyncObserver as its host.
 */
public class DynRepository implements DynModel, ContactHost {
}
