package app.presenter;

/** Carries the presenter that asked for a page of my followers to its observer. */
public class LoveMePresenterCallback {
    public final FollowPresenter outer;

    public LoveMePresenterCallback(FollowPresenter outer) {
        this.outer = outer;
    }
}
