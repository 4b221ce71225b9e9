/*
 * Connects MomentPhotoAct to its layout. It looks up each view by id under the given root, casts
 * it to the field's type and stores it in the activity, then attaches click listeners that call
 * sendCom, addLike, addFollow and onBackBtnClick. MomentPhotoAct.onCreate reaches this through
 * ButterKnife.bind after setContentView, so the inflated layout must already contain every id used
 * here.
 */
package cn.renrarel.ui.discover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;
import cn.renrarel.ui.widget.PicViewpager;

public class MomentPhotoAct_ViewBinding implements Unbinder {
  @UiThread
  public MomentPhotoAct_ViewBinding(MomentPhotoAct target, View source) {
    View view;
    // findRequiredView throws when an id is missing, naming the field or method from the given
    // description. A layout lacking any of these views therefore fails at bind time rather than
    // later.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.bottomContainer = Utils.findRequiredView(source, R.id.bottom_container, "field 'bottomContainer'");
    target.inputView = Utils.castView(Utils.findRequiredView(source, R.id.input, "field 'inputView'"), R.id.input, "field 'inputView'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'sendCom'");
    target.sendBtn = view;
    // DebouncingOnClickListener debounces clicks, so a fast double tap on send reaches sendCom
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCom();
      }
    });
    view = Utils.findRequiredView(source, R.id.like_btn, "field 'likeBtn' and method 'addLike'");
    target.likeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addLike();
      }
    });
    target.commentBtn = Utils.findRequiredView(source, R.id.comment_btn, "field 'commentBtn'");
    view = Utils.findRequiredView(source, R.id.follow_btn, "field 'followBtn' and method 'addFollow'");
    // The same view object is stored as the Button field and also holds the addFollow listener;
    // castView throws if the view at follow_btn is not a Button.
    target.followBtn = Utils.castView(view, R.id.follow_btn, "field 'followBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFollow();
      }
    });
    target.unfollowBtn = Utils.findRequiredView(source, R.id.unfollow_btn, "field 'unfollowBtn'");
    target.avatar = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatar'"), R.id.avatar, "field 'avatar'", ImageView.class);
    target.nameTv = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'nameTv'"), R.id.name, "field 'nameTv'", TextView.class);
    target.timeView = Utils.castView(Utils.findRequiredView(source, R.id.post_time, "field 'timeView'"), R.id.post_time, "field 'timeView'", TextView.class);
    target.contentTv = Utils.castView(Utils.findRequiredView(source, R.id.contentTv, "field 'contentTv'"), R.id.contentTv, "field 'contentTv'", TextView.class);
    target.likeCountView = Utils.castView(Utils.findRequiredView(source, R.id.likeCount, "field 'likeCountView'"), R.id.likeCount, "field 'likeCountView'", TextView.class);
    target.commentCountView = Utils.castView(Utils.findRequiredView(source, R.id.commentCount, "field 'commentCountView'"), R.id.commentCount, "field 'commentCountView'", TextView.class);
    target.viewpager = Utils.castView(Utils.findRequiredView(source, R.id.picViewpager, "field 'viewpager'"), R.id.picViewpager, "field 'viewpager'", PicViewpager.class);
    target.titleNumTv = Utils.castView(Utils.findRequiredView(source, R.id.titleNum, "field 'titleNumTv'"), R.id.titleNum, "field 'titleNumTv'", TextView.class);
    // The back button has no field; only its click is wired, to onBackBtnClick.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Does nothing: the activity's fields keep their views, and the listeners stay attached after
   * unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
