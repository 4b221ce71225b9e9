/*
 * Fills the eight view fields of a ChatItem from its inflated layout, as ButterKnife.bind does for
 * the @BindView annotations. Each lookup is required, so an absent id stops construction with an
 * error naming the field. Typed fields are also cast, and the cast fails the same way when the
 * view has another class.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.imageview.ShapeableImageView;

public class ChatItem_ViewBinding implements Unbinder {
    public ChatItem_ViewBinding(ChatItem chatItem, View view) {
        chatItem.timeView = Utils.castView(Utils.findRequiredView(view, R.id.msg_time, "field 'timeView'"), R.id.msg_time, "field 'timeView'", AppCompatTextView.class);
        chatItem.avatarView = Utils.castView(Utils.findRequiredView(view, R.id.avatar, "field 'avatarView'"), R.id.avatar, "field 'avatarView'", ShapeableImageView.class);
        // bubbleGroup, giftCard and warnBadge are declared as plain View, so they need no cast.
        chatItem.bubbleGroup = Utils.findRequiredView(view, R.id.bubble_group, "field 'bubbleGroup'");
        chatItem.bubbleFooter = Utils.castView(Utils.findRequiredView(view, R.id.bubble_footer, "field 'bubbleFooter'"), R.id.bubble_footer, "field 'bubbleFooter'", AppCompatTextView.class);
        chatItem.msgView = Utils.castView(Utils.findRequiredView(view, R.id.msg, "field 'msgView'"), R.id.msg, "field 'msgView'", AppCompatTextView.class);
        chatItem.giftCard = Utils.findRequiredView(view, R.id.gift_card, "field 'giftCard'");
        chatItem.picView = Utils.castView(Utils.findRequiredView(view, R.id.picture, "field 'picView'"), R.id.picture, "field 'picView'", ImageView.class);
        chatItem.warnBadge = Utils.findRequiredView(view, R.id.warn_badge, "field 'warnBadge'");
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}
