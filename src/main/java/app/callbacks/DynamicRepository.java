package app.callbacks;

import app.contract.DynRepo;

/** The moment requests' model. */
public class DynamicRepository implements DynRepo, ObserverHostD {
}
