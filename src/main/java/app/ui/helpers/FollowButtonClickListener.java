/*
 * Handles clicks on a FollowItemView's follow button: it flips the button's selected state and
 * reports the new state to the item's listener, if one is set. Every kind value takes the same
 * path.
 */
package app.ui.helpers;

import android.view.View;

import cn.renrarel.ui.contact.FollowItemView;

/** FollowItemView 关注按钮点击：切换选中状态并回调 listener.onFollowChanged。 */
public final class FollowButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final FollowItemView item;

    public FollowButtonClickListener(final FollowItemView item, final int which) {
        this.kind = which;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
        case 0: {
            final FollowItemView item = this.item;
            // The state is flipped before the listener is called, so the listener gets the new
            // value; for example, a button that was unselected reports true.
            item.followBtn.setSelected(!item.followBtn.isSelected());
            FollowItemView.FollowStateListener l = item.listener;
            // With no listener the button still toggles, but nothing is notified.
            if ( l != null ) {
                l.onFollowChanged(item.followBtn.isSelected());
            }
            break;
        }
        default: {
            final FollowItemView item = this.item;
            item.followBtn.setSelected(!item.followBtn.isSelected());
            FollowItemView.FollowStateListener l = item.listener;
            if ( l != null ) {
                l.onFollowChanged(item.followBtn.isSelected());
            }
        }
        }
    }
}
