package app.ui.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.CommonUtils;
import app.core.SpUtils;
import app.core.StringUtil;
import app.core.UnreadManager;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.widget.ChatItem;

/**
 * The messages of one chat, read from the local message store, oldest first: the contact's on the
 * left (view type 1), one's own on the right (view type 0).
 */
public class ChatAdapter extends BaseAdapter {
    public static final String TYPE_TEXT = "txt";
    public static final String TYPE_AUDIO = "audio";
    /** A time label shows above a message sent more than this after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    public final ChatAct activity;
    public int contactUid;
    public String avatarUrl;
    public List<MsgBean> messages = new ArrayList<>();

    public ChatAdapter(ChatAct activity) {
        this.activity = activity;
    }

    /**
     * Reads the conversation again from the store (messages added with addSystemMsg go); unless
     * keepPosition, the list then shows its end.
     */
    public void refresh(boolean keepPosition) {
        messages = UnreadManager.getInstance(activity).getMsgs(contactUid);
        notifyDataSetChanged();
        if (!keepPosition && activity.listView != null) {
            activity.listView.setSelection(getCount() - 1);
        }
    }

    /** Shows a message of one's own at once, before the store has it from the server. */
    public void addSystemMsg(String content, String tp) {
        MsgBean msg = new MsgBean();
        msg.setFromUid(Integer.parseInt(SpUtils.getString("userId")));
        msg.setToUid(contactUid);
        msg.setMsgTp(tp);
        msg.setContent(content);
        msg.setSendTime(new Date());
        messages.add(msg);
        notifyDataSetChanged();
        if (activity.listView != null) activity.listView.setSelection(getCount() - 1);
    }

    /** The adapter shows no time menu of its own, so there is none to close. */
    public void hideTimeMemu() {
    }

    public MsgBean getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getFromUid() == contactUid ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ChatItem item = convertView instanceof ChatItem && ((ChatItem) convertView).bubbleType == type
                ? (ChatItem) convertView : new ChatItem(activity, type);
        MsgBean msg = messages.get(position);
        item.setListener(new ChatAdapterItem(this, position));

        Date time = msg.getSendTime();
        Date before = position > 0 ? messages.get(position - 1).getSendTime() : null;
        boolean showTime = time != null && (before == null || time.getTime() - before.getTime() > TIME_GAP);
        item.setTimeVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) item.timeView.setText(CommonUtils.formatChatTime(time));

        if (type == 1) {
            item.loadAvatar(avatarUrl, R.drawable.defaultavatar_women);
        } else {
            String mine = BaseApplication.userInfo == null ? "" : BaseApplication.userInfo.getAvatar();
            item.loadAvatar(mine, R.drawable.defaultavatar_man);
        }

        String tp = msg.getMsgTp();
        item.msgView.setVisibility(View.GONE);
        item.picView.setVisibility(View.GONE);
        item.giftCard.setVisibility(View.GONE);
        if ("gift".equals(tp)) {
            item.giftCard.setVisibility(View.VISIBLE);
            item.setGiftCard(msg.getContent());
        } else if ("jpg".equals(tp)) {
            item.picView.setVisibility(View.VISIBLE);
            String url = picUrl(msg.getContent());
            if (!StringUtil.isEmpty(url)) Glide.with(activity).load(url).into(item.picView);
        } else {
            item.msgView.setVisibility(View.VISIBLE);
            item.setMsg(msg.getContent());
        }
        // A message the server did not deliver carries its lock code; its badge opens the VIP offer.
        item.warnBadge.setVisibility(msg.isLocked() ? View.VISIBLE : View.GONE);
        item.bubbleFooter.setVisibility(View.GONE);
        return item;
    }

    /** The first picture of a "jpg" message ({"picurl": "url,url"} or a plain url). */
    public static String picUrl(String content) {
        String url = content == null ? "" : content;
        if (url.contains("picurl")) {
            try {
                url = new JSONObject(url).optString("picurl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url.split(",")[0];
    }

    /** A row's place in the adapter, which its ChatItem reports taps to. */
    public static class ChatAdapterItem implements ChatItem.Listener {
        public final ChatAdapter adapter;
        public final int position;

        public ChatAdapterItem(ChatAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }
    }
}
