package app.contract;


/** The model handed to DynamicPresenter's observers (they ignore it). */
public interface DynModel {
}
