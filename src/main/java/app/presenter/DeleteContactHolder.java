package app.presenter;

import app.contract.DeleteContactCallback;

/**
 * Keeps the MessagePresenter of a contact delete, whose view DeleteContactObserver tells.
 */
public class DeleteContactHolder implements DeleteContactCallback {
    public final MessagePresenter outer;

    public DeleteContactHolder(MessagePresenter outer) {
        this.outer = outer;
    }
}
