package contract;

/** The answer target of the new-followers request (FollowPresenter.loadLoveMe). */
public interface NestedCallbackB {
}
