package app.contract;

/** Whoever asked for today's lucky sign. */
public interface TodayMatchView {
}
