package app.contract;

/** Marker of the screen that shows search results (SearchResultAct), held by SearchPresenter. */
public interface SearchResultView {
}
