/*
 * One class that serves two roles, chosen by the constructor used. Built with a selector and a
 * submit button, it enables the button while any label is selected. Built with an adapter and a
 * followed user, it sends follow or unfollow through the adapter's presenter. Each callback casts
 * the two stored objects to its own role's types, so an instance may only be registered for the
 * role it was built for.
 */
package app.ui.helpers;

import android.view.View;

import app.presenter.FollowPresenter;
import cn.renrarel.bean.FollowBean;
import cn.renrarel.ui.contact.FollowItemView;
import cn.renrarel.ui.contact.MyLoveAdapter;
import cn.renrarel.ui.widget.MultiLabelSelector;

/** MultiLabelSelector.LabelSelectionListener（注册选爱好）+ FollowItemView.FollowStateListener（关注切换）。 */
public final class FollowSelectionListener implements FollowItemView.FollowStateListener, MultiLabelSelector.LabelSelectionListener {

    public final Object first;
    public final Object second;

    /** MultiLabelSelector.LabelSelectionListener 构造：启用/禁用提交按钮。 */
    public FollowSelectionListener(final MultiLabelSelector selector, final View submitBtn) { this.first = selector; this.second = submitBtn; }

    /** FollowItemView.FollowStateListener 构造：关注切换时调 presenter。 */
    public FollowSelectionListener(final MyLoveAdapter adapter, final FollowBean.MyLoveBean follow) {
        this.first = adapter;
        this.second = follow;
    }

    @Override
    public void onSelectionChanged() {
        // On an instance built by the adapter constructor, these casts throw ClassCastException.
        final MultiLabelSelector selector = (MultiLabelSelector) first;
        final View submitBtn = (View) second;
        // Zero selected labels disable the submit button; one or more enable it.
        submitBtn.setEnabled(selector.getSelectedLabels().length > 0);
    }

    @Override
    public void onFollowChanged(boolean selected) {
        final MyLoveAdapter adapter = (MyLoveAdapter) first;
        final FollowBean.MyLoveBean follow = (FollowBean.MyLoveBean) second;
        FollowPresenter presenter = adapter.presenter;
        // When selected is false the uid is unfollowed; when it is true the uid is followed.
        if (!selected) {
            // 取消关注
            presenter.cancelFollow(follow.getUid());
        } else {
            presenter.follow(follow.getUid());
        }
    }
}
