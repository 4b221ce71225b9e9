/*
 * A contact list row that inflates contact_item into itself and fills it from a Contact in
 * setData. setData sets the name, age, VIP badge, city, avatar, unread count, send-failure badge,
 * message-type label and time. For priority 2 it then swaps the message info for an online
 * indicator. Every visibility is set on both branches, so a reused row shows nothing left over
 * from its previous contact. Click and long-click listeners attach to the inner root layout
 * instead of this view.
 */
package cn.renrarel.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.bean.Contact;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import app.core.CommonUtils;

public class ContactItemView extends ConstraintLayout {
  @BindView(R.id.root_layout)
  public ConstraintLayout rootLayout;

  @BindView(R.id.name)
  public AppCompatTextView nameView;

  @BindView(R.id.msg_time)
  public AppCompatTextView timeView;

  @BindView(R.id.num_badge)
  public TextView numBadge;

  @BindView(R.id.avatar)
  public ShapeableImageView avatarView;

  @BindView(R.id.age)
  public TextView ageView;

  @BindView(R.id.vip_badge)
  public View vipBadge;

  @BindView(R.id.location)
  public TextView locationView;

  @BindView(R.id.label_hello)
  public View labelHello;

  @BindView(R.id.label_msg)
  public View labelMsg;

  @BindView(R.id.label_photo)
  public View labelPhoto;

  @BindView(R.id.label_gift)
  public View labelGift;

  @BindView(R.id.onlineImg)
  public ImageView onlineImg;

  @BindView(R.id.msgInfoLayout)
  public FrameLayout msgInfoLayout;
  @BindView(R.id.sendFail_badge)
  public ImageView sendFail_badge;
  public Context context;

  public ContactItemView(Context context) {
    super(context);
    this.context = context;
    // attachToRoot is true, so the layout's views become children of this ConstraintLayout;
    // binding then searches this view itself.
    LayoutInflater.from(context).inflate(R.layout.contact_item, this, true);
    ButterKnife.bind(this, this);
  }

  /**
   * Expects bean, its contact list bean and its message bean to be non-null; each is dereferenced
   * without a check.
   */
  public void setData(Contact bean) {
    nameView.setText(bean.getContactListBean().getNick());
    // Appends the literal suffix 岁 to the number, e.g. age 25 shows "25岁".
    ageView.setText(bean.getContactListBean().getAge() + "岁");
    if (bean.getContactListBean().isVip()) {
      vipBadge.setVisibility(View.VISIBLE);
    } else {
      vipBadge.setVisibility(View.GONE);
    }
    locationView.setText(bean.getContactListBean().getCityName());
    // If the avatar load fails, Glide shows the bean's default avatar resource instead.
    Glide.with(context).load(bean.getContactListBean().getAvatar())
        .error(bean.getContactListBean().getDefaultAvatarResId()).into(avatarView);

    int unreadNum = bean.getUnreadNum();
    // Zero or negative counts hide the badge; a count of 4 shows "4".
    if (unreadNum <= 0) {
      numBadge.setVisibility(View.GONE);
    } else {
      numBadge.setText(String.valueOf(unreadNum));
      numBadge.setVisibility(View.VISIBLE);
    }
    /**
     * 判断是否显示发送失败的标识
     */
    if (bean.isShowSendFailBadge()) {
      sendFail_badge.setVisibility(View.VISIBLE);
    } else {
      sendFail_badge.setVisibility(View.GONE);
    }

    String msgTp = bean.getMsgBean().getMsgTp();
    // At most one label shows. A type other than hello, txt, jpg or gift, including null, hides
    // all four.
    labelHello.setVisibility("hello".equals(msgTp) ? View.VISIBLE : View.GONE);
    labelMsg.setVisibility("txt".equals(msgTp) ? View.VISIBLE : View.GONE);
    labelPhoto.setVisibility("jpg".equals(msgTp) ? View.VISIBLE : View.GONE);
    labelGift.setVisibility("gift".equals(msgTp) ? View.VISIBLE : View.GONE);
    // In the priority-2 branch below, this formatted time is overwritten with the online text.
    timeView.setText(CommonUtils.formatChatTime(bean.getMsgBean().getSendTime()));
    /**
     * 优先级为2时显示在线状态
     */
    if (bean.getContactListBean().getPriority() == 2) {
      msgInfoLayout.setVisibility(View.GONE);
      onlineImg.setVisibility(View.VISIBLE);
      timeView.setText("在线");
      timeView.setTextColor(getResources().getColor(R.color.black));
      Glide.with(context).load(R.drawable.online).into(onlineImg);
    } else {
      msgInfoLayout.setVisibility(View.VISIBLE);
      onlineImg.setVisibility(View.GONE);
      // Only the color is reset here; the time text stays as the formatted send time set above.
      timeView.setTextColor(getResources().getColor(R.color.subtitle));
    }
  }

  /**
   * true uses the linked_text color and false uses text_primary.
   */
  public void setNameHighlighted(boolean bool) {
    nameView.setTextColor(getResources().getColor(bool ? R.color.linked_text : R.color.text_primary));
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    // Forwards to rootLayout, so the bound root child rather than this wrapper receives the click;
    // the long-click override below does the same.
    rootLayout.setOnClickListener(listener);
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener listener) {
    rootLayout.setOnLongClickListener(listener);
  }
}
