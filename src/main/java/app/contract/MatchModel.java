package app.contract;

/** The match requests' model. */
public interface MatchModel {
}
