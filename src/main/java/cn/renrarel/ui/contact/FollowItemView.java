/*
 * A grid cell that inflates follow_item into itself and binds its background, avatar, follow
 * button, name and location. FollowStateListener is the callback type it stores through
 * setListener.
 */
package cn.renrarel.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;

public class FollowItemView extends ConstraintLayout {
  @BindView(R.id.bg_view)
  public View bgView;

  @BindView(R.id.avatar)
  public AppCompatImageView avatarView;

  @BindView(R.id.follow_btn)
  public View followBtn;

  @BindView(R.id.name)
  public AppCompatTextView nameView;

  @BindView(R.id.location)
  public AppCompatTextView locationView;

  public Context context;

  /**
   * Null until setListener is called.
   */
  public FollowStateListener listener;

  public FollowItemView(Context context) {
    super(context);
    this.context = context;
    // attachToRoot is true, so the inflated views become children of this view, and binding
    // searches this view itself.
    LayoutInflater.from(context).inflate(R.layout.follow_item, this, true);
    ButterKnife.bind(this, this);
  }

  public void setListener(FollowStateListener listener) {
    this.listener = listener;
  }

  public interface FollowStateListener {
    void onFollowChanged(boolean bool);
  }
}
