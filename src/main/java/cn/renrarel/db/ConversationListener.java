package cn.renrarel.db;

/** Told when what is kept with a chat (ChatHistory) changes. */
public interface ConversationListener {
	void onConversationChanged(int uid);
}
