package app.presenter;

/** Carries the presenter that asked for a page of my follows to its observer. */
public class MyLovePresenterCallback {
    public final FollowPresenter outer;

    public MyLovePresenterCallback(FollowPresenter outer) {
        this.outer = outer;
    }
}
