package presenter;

import app.contract.CodeSendTarget;
import app.presenter.ChatPresenter;

/** Carries the presenter that asked to clear a badge to its observer. */
public class ClearBadgeCallback implements CodeSendTarget {
    public final ChatPresenter outer;

    public ClearBadgeCallback(ChatPresenter outer) {
        this.outer = outer;
    }
}
