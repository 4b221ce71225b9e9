/*
 * Routes clicks on a chat item to one of several actions, according to the kind fixed at
 * construction. Each branch reads the item's listener, cast to ChatAdapter.ChatAdapterItem, to
 * reach the adapter and the item's position, and from them the message or view type. A null
 * listener makes the click do nothing. The actions either navigate through the Router with extras
 * or open the VIP screen through MeMenuClickListener.vipClick.
 */
package app.chat.listener;

import android.view.View;

import app.core.CommonUtils;
import app.ui.helpers.ChatAdapter;

import router.Router;
import route.RouteBuilder;

import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.widget.ChatItem;

import app.ui.helpers.MeMenuClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener for several chat item actions, chosen by kind. Kinds 0, 1 and 2 have their
 * own branch; any other value opens the VIP membership screen.
 */
public final class ChatItemClickListener implements View.OnClickListener {
    public final int kind;
    public final ChatItem item;

    public ChatItemClickListener(ChatItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        ChatItem item = this.item;

        switch (kind) {
            case 0:

                // A click that CommonUtils.isFastClick() flags is ignored.
                if (!CommonUtils.isFastClick()) {
                    // The listener is read from the item on each click, so one set after
                    // construction is used.
                    ChatItem.Listener l = item.listener;
                    if (l != null) {
                        ChatAdapter.ChatAdapterItem listener = (ChatAdapter.ChatAdapterItem) l;

                        // Only rows of view type 1 navigate, and the uid comes from the adapter's
                        // contactUid, not from the message.
                        if (listener.adapter.getItemViewType(listener.position) == 1) {
                            RouteBuilder builder = Router.getInstance().build("/ezdx/PersonSpaceAct");
                            builder.extras.putInt("uid", listener.adapter.contactUid);
                            builder.extras.putBoolean("showMsgBtn", false);
                            builder.navigate();
                        }
                    }
                }

                break;
            case 1:
                if (item.listener != null) {
                    ChatAdapter.ChatAdapterItem listener = (ChatAdapter.ChatAdapterItem) item.listener;

                    // A locked message only offers VIP membership.
                    if (listener.adapter.getMessage(listener.position).isLocked()) {
                        ChatAct activity = listener.adapter.activity;
                        MeMenuClickListener.vipClick.onClick(v);
                    }
                }
                // An unlocked message reaches here with no action taken.
                break;
            case 2:
                if (item.listener != null) {
                    ChatAdapter.ChatAdapterItem listener = (ChatAdapter.ChatAdapterItem) item.listener;

                    if (listener.adapter.getMessage(listener.position).isLocked()) {
                        ChatAct activity = listener.adapter.activity;
                        MeMenuClickListener.vipClick.onClick(v);
                    } else {
                        // The content is either a plain picture URL or JSON carrying it under
                        // picurl, and it is parsed only when that text appears in it.
                        String picUrl = listener.adapter.getMessage(listener.position).getContent();
                        try {
                            if (picUrl.contains("picurl")) {
                                JSONObject jsonObj = new JSONObject(picUrl);
                                picUrl = jsonObj.optString("picurl");
                            }
                        } catch (JSONException e) {
                            // On a parse failure, picUrl keeps the raw message content and the
                            // picture screen still opens.
                            e.printStackTrace();
                        }
                        RouteBuilder builder = Router.getInstance().build("/ezdx/MomentPostReviewPicAct");
                        // picId carries the adapter position, not an id taken from the message.
                        builder.extras.putInt("picId", listener.position);
                        builder.extras.putString("picUrl", picUrl);
                        builder.extras.putBoolean("showDelete", false);
                        builder.navigate();
                    }
                }

                break;
            // This branch offers VIP without checking whether the message is locked.
            default:
                if (item.listener != null) {
                    ChatAdapter.ChatAdapterItem listener = (ChatAdapter.ChatAdapterItem) item.listener;
                    ChatAct activity = listener.adapter.activity;
                    MeMenuClickListener.vipClick.onClick(v);
                }
        }
    }
}
