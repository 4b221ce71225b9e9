/*
 * Callback that does nothing, serving as both an ActionCallback and a FollowStateListener, with
 * two shared static instances. The int constructor argument is ignored, so the two instances
 * behave identically.
 */
package app.ui.helpers;

import cn.renrarel.ui.contact.FollowItemView;
import cn.renrarel.ui.widget.ActionCallbacks;

/** 空实现的回调，提供两个共享实例。 */
public final class PlaceholderCallback implements ActionCallbacks.ActionCallback,
        FollowItemView.FollowStateListener {
    public static final PlaceholderCallback ZERO_INSTANCE = new PlaceholderCallback(0);
    public static final PlaceholderCallback ONE_INSTANCE = new PlaceholderCallback(1);

    public PlaceholderCallback(int value) { }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onFollowChanged(boolean selected) {
    }
}
