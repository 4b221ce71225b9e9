package app.ui.helpers;

import app.presenter.FollowPresenter;
import cn.renrarel.bean.FollowBean;
import cn.renrarel.ui.contact.FollowItemView;
import cn.renrarel.ui.contact.MyLoveAdapter;

/** FollowItemView.FollowStateListener（关注切换）。注册选爱好在 HobbySelectionListener。 */
public final class FollowSelectionListener implements FollowItemView.FollowStateListener {

    /** The adapter and the bean of the row. */
    public final Object first;
    public final Object second;

    /** FollowItemView.FollowStateListener 构造：关注切换时调 presenter。 */
    public FollowSelectionListener(final MyLoveAdapter adapter, final FollowBean.MyLoveBean follow) {
        this.first = adapter;
        this.second = follow;
    }

    @Override
    public void onFollowChanged(boolean selected) {
        final MyLoveAdapter adapter = (MyLoveAdapter) first;
        final FollowBean.MyLoveBean follow = (FollowBean.MyLoveBean) second;
        FollowPresenter presenter = adapter.presenter;
        // selected is the button's state after the toggle, so false means unfollow.
        if (!selected) {
            // 取消关注
            presenter.cancelFollow(follow.getUid());
        } else {
            presenter.follow(follow.getUid());
        }
    }
}
