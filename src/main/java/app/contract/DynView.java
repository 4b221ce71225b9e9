package app.contract;


/** The view of a DynamicPresenter made for the contact list. */
public interface DynView {
}
