/*
 * Keeps a DynamicListPresenter as a ContactListCallback and declares no methods of its own.
 */
package app.presenter;

import app.contract.ContactListCallback;

public class DynLikeCallback implements ContactListCallback {
    public final DynamicListPresenter likePresenter;

    public DynLikeCallback(DynamicListPresenter likePresenter) {
        this.likePresenter = likePresenter;

    }

}
