/*
 * Takes the message list from the start intent, saves it with Msg.save when it is non-empty, then
 * stops for this start; nothing is sent back to the starter.
 */
package cn.renrarel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import cn.renrarel.db.Msg;

import p.Logger;

/** Stores the chat messages a combined sync brought ("msgs"), then stops. */
public class MsgSvc extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent and a missing extra both count as no messages.
		ArrayList<Msg.Item> msgs = intent == null ? null : intent.<Msg.Item>getParcelableArrayListExtra("msgs");
		if (msgs != null && msgs.size() > 0) {
			Msg.save(this, msgs);
			Logger.debug("MsgSvc", "stored " + msgs.size() + " msgs");
		}
		// Passing this start's id means the service ends only if no later start has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
