package app.contract;


/** The view of a DynamicPresenter made for a moment list. */
public interface DynListView {
}
