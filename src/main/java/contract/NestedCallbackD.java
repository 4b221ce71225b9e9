package contract;

/** The answer target of the new-followers request (FollowPresenter.load). */
public interface NestedCallbackD {
}
