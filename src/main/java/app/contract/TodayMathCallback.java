package app.contract;

/** The answer target of today's sign request. */
public interface TodayMathCallback {
}
