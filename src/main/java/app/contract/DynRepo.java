package app.contract;

/** The moment requests' model. */
public interface DynRepo {
}
