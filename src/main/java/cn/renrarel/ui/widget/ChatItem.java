/*
 * Builds one chat message row. The constructor picks the left or right bubble layout, inflates it
 * into the row, binds the child views and gives four of them a click listener. Callers then fill
 * the row through the setters: message text, time visibility, an avatar as a drawable or a remote
 * image, and a gift card. The gift card's image and animation address are looked up by gift name
 * in the stored gift list. The four listeners all share this row object and are told apart by a
 * code.
 */
package cn.renrarel.ui.widget;

import app.login.ui.ActionClickListener;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.listener.ChatItemOwner;
import app.core.SpUtils;
import app.core.StringUtil;
import app.chat.listener.ChatItemClickListener;

import cn.renrarel.R;
import cn.renrarel.bean.GiftInfo;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class ChatItem extends LinearLayoutCompat {

    @BindView(R.id.avatar)
    public ShapeableImageView avatarView;

    @BindView(R.id.msg)
    public AppCompatTextView msgView;

    @BindView(R.id.msg_time)
    public AppCompatTextView timeView;

    @BindView(R.id.bubble_group)
    public View bubbleGroup;

    @BindView(R.id.bubble_footer)
    public AppCompatTextView bubbleFooter;

    @BindView(R.id.gift_card)
    public View giftCard;

    @BindView(R.id.picture)
    public ImageView picView;

    @BindView(R.id.warn_badge)
    public View warnBadge;

    public static final int DEFAULT_TYPE = 0;

    /**
     * Layout selector: 1 picks the left bubble layout and any other value picks the right one. The
     * constructor always overwrites this default.
     */
    public int bubbleType = 1;

    public Listener listener;

    public Context context;

    public ChatItem(Context context, int type) {
        super(context);
        bubbleType = type;
        this.context = context;

        int layoutRes = bubbleType == 1 ?
                R.layout.chat_bubble_left : R.layout.chat_bubble_right;

        // Inflating with this as root attaches the bubble views directly to the row, so
        // ButterKnife.bind must come after it to find them.
        LayoutInflater.from(context).inflate(layoutRes, this);
        ButterKnife.bind(this, this);

        // Codes: avatar 0, bubble group 1, picture 2, warning badge 3.
        avatarView.setOnClickListener(new ChatItemClickListener(this, 0));
        bubbleGroup.setOnClickListener(new ChatItemClickListener(this, 1));
        picView.setOnClickListener(new ChatItemClickListener(this, 2));
        warnBadge.setOnClickListener(new ChatItemClickListener(this, 3));
    }

    public void setTimeVisibility(int visibility) {
        timeView.setVisibility(visibility);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }

    public void setAvatar(Drawable drawable) {
        avatarView.setImageDrawable(drawable);
    }

    public void loadAvatar(String url, int holder) {
        // An empty url shows the placeholder resource. Otherwise Glide loads the url with no
        // placeholder or error image set.
        if (StringUtil.isEmpty(url)) {
            avatarView.setImageResource(holder);
        } else {
            Glide.with(getContext())
                    .load(url)
                    .into(avatarView);
        }
    }

    public ImageView getPicView() {
        return picView;
    }

    public void setGiftCard(String giftmsg) {
        String content = giftmsg;
        // Only the part after the first full-width colon names the gift. "Sent：Rose" gives "Rose"
        // and "a：b：c" gives "b". Text without that colon returns before the card is touched.
        String[] giftMsg = content.split("：");
        if (giftMsg.length < 2) return;
        String giftName = giftMsg[1].trim();
        String imageUrl = "";
        String resourceUrl = "";
        GiftInfo info = null;
        Object giftObj = SpUtils.get("giftInfo");
        if (giftObj != null) {
            info = (GiftInfo) SpUtils.get("giftInfo");
           List<GiftInfo.InfoListBean> infoList = info.getInfoList();
            // The loop has no break, so if several entries share the name, the last one's urls
            // win. With no stored list or no match, both urls stay empty.
            for (int i = 0; i< infoList.size(); i++) {
                if (giftName.equals(infoList.get(i).getGiftName())) {
                    imageUrl = infoList.get(i).getImgUrl();
                    resourceUrl = infoList.get(i).getSvgaUrl();
                }
            }
        }
        AppCompatImageView giftImage = giftCard.findViewById(R.id.gift);
        Glide.with(getContext())
                .load(imageUrl)
                .into(giftImage);
        AppCompatTextView textView = giftCard.findViewById(R.id.gift_msg);
        // The card shows the whole message, not just the gift name.
        textView.setText(giftmsg);
        Button button = giftCard.findViewById(R.id.gift_play_btn);
        String finalResourceUrl = resourceUrl;
        // The play button runs the gift's animation; an empty url makes the click do nothing.
        button.setOnClickListener(new ActionClickListener(this, finalResourceUrl));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

    }
}
