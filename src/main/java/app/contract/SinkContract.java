package app.contract;

/** Marker of the search model (NoopSink), the host of the search request's observer. */
public interface SinkContract {
}
