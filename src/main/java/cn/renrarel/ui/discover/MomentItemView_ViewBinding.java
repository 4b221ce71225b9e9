/*
 * Connects a MomentItemView to the views of its inflated layout: each field is looked up by id and
 * cast to its declared type, and the clickable ones get debounced listeners that call the card's
 * handlers. The avatar and the name both route to onAvatarClick. All lookups are required, so the
 * layout must hold every id used here; a missing one or a wrong view type throws instead of
 * leaving a null field. Binding runs against the card itself, right after its layout is inflated
 * into it.
 */
package cn.renrarel.ui.discover;


import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class MomentItemView_ViewBinding implements Unbinder {

    public MomentItemView_ViewBinding(final MomentItemView target, View source) {
        // Taps on the whole card body reach onItemClick, which checks isDetailMode before
        // navigating.
        View view = Utils.findRequiredView(source, R.id.root_layout, "field 'rootView' and method 'onItemClick'");
        target.rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick();
            }
        });

        // The avatar is cast to ImageView because bindData loads it with Glide.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onAvatarClick'");
        target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAvatarClick();
            }
        });

        // Same handler as the avatar, so tapping either opens the author's space when isSelf is
        // false.
        view = Utils.findRequiredView(source, R.id.name, "field 'nameView' and method 'onAvatarClick'");
        target.nameView = Utils.castView(view, R.id.name, "field 'nameView'", AppCompatTextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAvatarClick();
            }
        });

        // Only its visibility is used, to hide following on one's own moments, so it gets no
        // listener.
        target.followContainer = Utils.findRequiredView(source, R.id.follow_container, "field 'followContainer'");

        // followBtn is hidden by onFollowBtnClick's callback once the server returns code 0.
        view = Utils.findRequiredView(source, R.id.follow_btn, "field 'followBtn' and method 'onFollowBtnClick'");
        target.followBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollowBtnClick();
            }
        });

        // unfollowBtn is made visible in place of followBtn after a successful follow.
        view = Utils.findRequiredView(source, R.id.unfollow_btn, "field 'unfollowBtn' and method 'onUnfollowBtnClick'");
        target.unfollowBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnfollowBtnClick();
            }
        });

        // Cast to LinearLayoutCompat; its selected state marks a liked moment and blocks a second
        // like.
        view = Utils.findRequiredView(source, R.id.like_btn, "field 'likeBtn' and method 'onLikeBtnClick'");
        target.likeBtn = Utils.castView(view, R.id.like_btn, "field 'likeBtn'", LinearLayoutCompat.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLikeBtnClick();
            }
        });

        // Tapping the single photo opens the viewer at index 0.
        view = Utils.findRequiredView(source, R.id.single_photo, "field 'singlePhoto' and method 'onSinglePhotoClick'");
        target.singlePhoto = Utils.castView(view, R.id.single_photo, "field 'singlePhoto'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSinglePhotoClick();
            }
        });

        // The remaining text and grid views are display only and get no listeners; gridLayout is
        // refilled on every bind.
        target.msgView = Utils.castView(Utils.findRequiredView(source, R.id.momentMsg, "field 'msgView'"), R.id.momentMsg, "field 'msgView'", TextView.class);
        target.postTime = Utils.castView(Utils.findRequiredView(source, R.id.post_time, "field 'postTime'"), R.id.post_time, "field 'postTime'", TextView.class);
        target.praiseCntTv = Utils.castView(Utils.findRequiredView(source, R.id.praiseCntTv, "field 'praiseCntTv'"), R.id.praiseCntTv, "field 'praiseCntTv'", TextView.class);
        target.comCntTv = Utils.castView(Utils.findRequiredView(source, R.id.commentCount, "field 'comCntTv'"), R.id.commentCount, "field 'comCntTv'", TextView.class);
        target.gridLayout = Utils.castView(Utils.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'"), R.id.gridLayout, "field 'gridLayout'", GridLayout.class);
    }

    @Override
    public void unbind() {
    }
}
