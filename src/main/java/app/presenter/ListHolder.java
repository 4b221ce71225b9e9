/*
 * Keeps a DynamicPresenter behind the ListHost interface.
 */
package app.presenter;

import app.contract.ListHost;

public class ListHolder implements ListHost {
    public final DynamicPresenter presenter;

    public ListHolder(DynamicPresenter presenter) {
        this.presenter = presenter;
    }
}
