/*
 * Fills FollowItemView's five view fields by resource id. bg_view and follow_btn are taken as
 * plain Views. The avatar, name and location views are cast to the AppCompat types of their
 * fields, and binding fails if the layout has a missing id or another type there. No listeners are
 * set, and unbind releases nothing.
 */
package cn.renrarel.ui.contact;

import butterknife.internal.Utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import cn.renrarel.R;

public class FollowItemView_ViewBinding implements Unbinder {
  public FollowItemView_ViewBinding(FollowItemView target, View source) {
    target.bgView = Utils.findRequiredView(source, R.id.bg_view, "field 'bgView'");
    target.avatarView = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'", AppCompatImageView.class);
    target.followBtn = Utils.findRequiredView(source, R.id.follow_btn, "field 'followBtn'");
    target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'", AppCompatTextView.class);
    target.locationView = Utils.castView(Utils.findRequiredView(source, R.id.location, "field 'locationView'"), R.id.location, "field 'locationView'", AppCompatTextView.class);
  }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
