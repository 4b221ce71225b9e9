package cn.allelio.sdk.db;

/**
 * Listener.
 *
 */
public interface AppManagerInfos$OnAppManagerListener {
    /**
     * Called on the writing thread after an insert, update or delete on the manager table changed
     * at least one row.
     */
    void onChanged();
}
