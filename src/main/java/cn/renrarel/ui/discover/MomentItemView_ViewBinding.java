package cn.renrarel.ui.discover;

import a1.b_2;
import a1.d_2;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cn.renrarel.R;

/**
 * Binds the moment_item views. Several of them are click targets as well as fields.
 */
public class MomentItemView_ViewBinding implements Unbinder {

    public MomentItemView_ViewBinding(final MomentItemView target, View source) {
        // The whole item routes to onItemClick, which does nothing in detail mode.
        View view = d_2.b(source, R.id.root_layout, "field 'rootView' and method 'onItemClick'");
        target.rootView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onItemClick();
            }
        });

        view = d_2.b(source, R.id.avatar, "field 'avatarView' and method 'onAvatarClick'");
        target.avatarView = d_2.a(view, R.id.avatar, "field 'avatarView'", ImageView.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onAvatarClick();
            }
        });

        // The name routes to onAvatarClick too, so the name and the avatar act the same.
        view = d_2.b(source, R.id.name, "field 'nameView' and method 'onAvatarClick'");
        target.nameView = d_2.a(view, R.id.name, "field 'nameView'", AppCompatTextView.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onAvatarClick();
            }
        });

        // followContainer is a field only and has no click handler.
        target.followContainer = d_2.b(source, R.id.follow_container, "field 'followContainer'");

        view = d_2.b(source, R.id.follow_btn, "field 'followBtn' and method 'onFollowBtnClick'");
        target.followBtn = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onFollowBtnClick();
            }
        });

        // The unfollow button is routed to onUnfollowBtnClick, whose body is empty, so the tap has
        // no effect.
        view = d_2.b(source, R.id.unfollow_btn, "field 'unfollowBtn' and method 'onUnfollowBtnClick'");
        target.unfollowBtn = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onUnfollowBtnClick();
            }
        });

        view = d_2.b(source, R.id.like_btn, "field 'likeBtn' and method 'onLikeBtnClick'");
        target.likeBtn = d_2.a(view, R.id.like_btn, "field 'likeBtn'", LinearLayoutCompat.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onLikeBtnClick();
            }
        });

        // The single photo routes to onSinglePhotoClick, which opens the viewer at index 0.
        view = d_2.b(source, R.id.single_photo, "field 'singlePhoto' and method 'onSinglePhotoClick'");
        target.singlePhoto = d_2.a(view, R.id.single_photo, "field 'singlePhoto'", ImageView.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onSinglePhotoClick();
            }
        });

        // The remaining views are fields only and have no click handlers.
        target.msgView = d_2.a(d_2.b(source, R.id.momentMsg, "field 'msgView'"), R.id.momentMsg, "field 'msgView'", TextView.class);
        target.postTime = d_2.a(d_2.b(source, R.id.post_time, "field 'postTime'"), R.id.post_time, "field 'postTime'", TextView.class);
        target.praiseCntTv = d_2.a(d_2.b(source, R.id.praiseCntTv, "field 'praiseCntTv'"), R.id.praiseCntTv, "field 'praiseCntTv'", TextView.class);
        target.comCntTv = d_2.a(d_2.b(source, R.id.commentCount, "field 'comCntTv'"), R.id.commentCount, "field 'comCntTv'", TextView.class);
        target.gridLayout = d_2.a(d_2.b(source, R.id.gridLayout, "field 'gridLayout'"), R.id.gridLayout, "field 'gridLayout'", GridLayout.class);
    }
}
