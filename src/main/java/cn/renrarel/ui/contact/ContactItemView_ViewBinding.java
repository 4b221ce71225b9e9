/*
 * Fills ContactItemView's fifteen view fields from the inflated source by resource id. Each lookup
 * fails if its id is absent. Ten fields typed more narrowly than View also pass through castView,
 * which checks the found view's type and names the field on a mismatch. The other five take the
 * view as found. No listeners are set.
 */
package cn.renrarel.ui.contact;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.imageview.ShapeableImageView;

public class ContactItemView_ViewBinding implements Unbinder {
  public ContactItemView_ViewBinding(ContactItemView target, View source) {
    // The quoted description appears only in the failure message when the id is missing or the
    // type is wrong.
    target.rootLayout = Utils.castView(Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'"), R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    target.avatarView = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'", ShapeableImageView.class);
    target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'", AppCompatTextView.class);
    target.timeView = Utils.castView(Utils.findRequiredView(source, R.id.msg_time, "field 'timeView'"), R.id.msg_time, "field 'timeView'", AppCompatTextView.class);
    target.numBadge = Utils.castView(Utils.findRequiredView(source, R.id.num_badge, "field 'numBadge'"), R.id.num_badge, "field 'numBadge'", TextView.class);
    target.ageView = Utils.castView(Utils.findRequiredView(source, R.id.age, "field 'ageView'"), R.id.age, "field 'ageView'", TextView.class);
    target.locationView = Utils.castView(Utils.findRequiredView(source, R.id.location, "field 'locationView'"), R.id.location, "field 'locationView'", TextView.class);
    // vip_badge and the four label views are declared as plain View, so they need no cast.
    target.vipBadge = Utils.findRequiredView(source, R.id.vip_badge, "field 'vipBadge'");
    target.labelHello = Utils.findRequiredView(source, R.id.label_hello, "field 'labelHello'");
    target.labelMsg = Utils.findRequiredView(source, R.id.label_msg, "field 'labelMsg'");
    target.labelPhoto = Utils.findRequiredView(source, R.id.label_photo, "field 'labelPhoto'");
    target.labelGift = Utils.findRequiredView(source, R.id.label_gift, "field 'labelGift'");
    target.onlineImg = Utils.castView(Utils.findRequiredView(source, R.id.onlineImg, "field 'onlineImg'"), R.id.onlineImg, "field 'onlineImg'", ImageView.class);
    target.msgInfoLayout = Utils.castView(Utils.findRequiredView(source, R.id.msgInfoLayout, "field 'msgInfoLayout'"), R.id.msgInfoLayout, "field 'msgInfoLayout'", FrameLayout.class);
    target.sendFail_badge = Utils.castView(Utils.findRequiredView(source, R.id.sendFail_badge, "field 'sendFail_badge'"), R.id.sendFail_badge, "field 'sendFail_badge'", ImageView.class);
  }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
