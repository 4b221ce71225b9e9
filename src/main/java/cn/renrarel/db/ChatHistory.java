package cn.renrarel.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renrarel.AppConfig;

/** What the user keeps with a chat of the signed-in user: the remark (note) on the contact. */
public final class ChatHistory {

	private ChatHistory() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("chat_history_" + AppConfig.uid, Context.MODE_PRIVATE);
	}

	/** The remark on the contact, or null. */
	public static String getRemark(Context context, int uid) {
		return prefs(context).getString("remark_" + uid, null);
	}

	/** Forgets what was kept with the chat. */
	public static void deleteHistory(Context context, int uid) {
		prefs(context).edit().remove("remark_" + uid).apply();
		ConversationManager.notifyChanged(uid);
	}
}
