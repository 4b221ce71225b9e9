package app.chat.listener;

import app.core.ChatItemHost;

import cn.renrarel.ui.widget.ChatItem;

/**
 * Holds the chat item for ItemEventListener callbacks; it declares no methods.
 */
public class ChatItemOwner implements ChatItemHost.ItemEventListener {//实现了ItemEventListener接口
    public final ChatItem item;

    public ChatItemOwner(ChatItem item) {
        this.item = item;
    }

}
