/*
 * Keeps a DynamicPresenter behind the ListenerHost and ContactTarget interfaces.
 */
package app.presenter;

import app.contract.ListenerHost;

public class ListenerHolder implements ListenerHost, app.contract.ContactTarget {
    public final DynamicPresenter presenter;

    public ListenerHolder(DynamicPresenter presenter) {
        this.presenter = presenter;
    }
}
