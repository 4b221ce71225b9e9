package app.presenter;

import app.contract.ServiceTarget;
import app.contract.UploadCallback;

/** Points an upload's observer back to the presenter whose view gets the outcome. */
public class ServicePresenterCallback implements UploadCallback, ServiceTarget {
    public final UploadPresenter owner;

    public ServicePresenterCallback(UploadPresenter owner) {
        this.owner = owner;
    }
}
