/*
 * Keeps the static list of listeners that ChatHistory notifies through notifyChanged. Adding the
 * same listener twice keeps it once.
 */
package cn.renrarel.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of the chats' kept data (ChatHistory tells them). */
public final class ConversationManager {

	/**
	 * Copy-on-write, so notifyChanged iterates over a snapshot, and a listener may remove itself
	 * during its callback.
	 */
	private static final List<ConversationListener> listeners = new CopyOnWriteArrayList<ConversationListener>();

	private ConversationManager() {
	}

	public static void addListener(ConversationListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public static void removeListener(ConversationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Package-private, and it calls each listener on the caller's thread in the order they were
	 * added.
	 */
	static void notifyChanged(int uid) {
		for (ConversationListener l : listeners) l.onConversationChanged(uid);
	}
}
