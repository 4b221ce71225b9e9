package app.contract;

/** The answer target of a moment's delete request. */
public interface MomentDetailCallback {
}
