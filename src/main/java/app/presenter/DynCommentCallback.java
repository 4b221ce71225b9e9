/*
 * Keeps a DynamicListPresenter as a MomentDetailCallback and declares no methods of its own.
 */
package app.presenter;

import app.contract.MomentDetailCallback;

public class DynCommentCallback implements MomentDetailCallback {
    public final DynamicListPresenter commentPresenter;

    public DynCommentCallback(DynamicListPresenter commentPresenter) {
        this.commentPresenter = commentPresenter;

    }

}
