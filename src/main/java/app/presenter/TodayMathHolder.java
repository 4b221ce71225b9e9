package app.presenter;

import app.contract.TodayMathCallback;

/** Carries the presenter that asked for today's sign to its observer. */
public class TodayMathHolder implements TodayMathCallback {
    public final MatchPresenter outer;

    public TodayMathHolder(MatchPresenter outer) {
        this.outer = outer;
    }
}
