package app.chat.listener;

import app.core.ChatItemHost;

import cn.renrarel.ui.widget.ActionCallbacks;
import cn.renrarel.ui.widget.ChatItem;

/**
 * Holds the chat item for ItemEventListener callbacks, and is the callback of its gift animation
 * (which needs nothing done when it ends).
 */
public class ChatItemOwner implements ChatItemHost.ItemEventListener, ActionCallbacks.ActionCallback {//实现了ItemEventListener接口
    public final ChatItem item;

    public ChatItemOwner(ChatItem item) {
        this.item = item;
    }

    @Override
    public void onEmpty() {
    }
}
