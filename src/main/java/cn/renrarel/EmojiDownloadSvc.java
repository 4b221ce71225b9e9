/*
 * Runs one catalogue request per start and stops the service when the request finishes or fails.
 * The request's parse step writes each pack of the answer into tb_emoji_packs, matched by title. A
 * row that already has that title is overwritten; otherwise a new row is added, so running it
 * again refreshes the table rather than duplicating rows. Nothing goes back to the starter, and
 * readers see the result only through the table.
 */
package cn.renrarel;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.renrarel.db.DbHelper;
import d.ApiResponse2;
import d.NetRequest;

/**
 * Loads the emoji sets on sale (GET old/emoji) into the local store (tb_emoji_packs), where the emoji
 * shop and the chat read them; started after sign-up and sign-in.
 */
public class EmojiDownloadSvc extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EmojiListRequest request = new EmojiListRequest(this);
		// Both outcomes stop the service, so a failed download does not leave it running.
		request.setListener(new NetRequest.RequestListener() {
			@Override
			public void onFinished(NetRequest request) {
				stopSelf();
			}

			@Override
			public void onError(NetRequest request) {
				stopSelf();
			}
		});
		request.execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static class EmojiListRequest extends NetRequest {

		EmojiListRequest(Context context) {
			super(context);
		}

		@Override
		protected String method() {
			return "GET";
		}

		@Override
		protected String path() {
			return "old/emoji";
		}

		@Override
		protected Object parse(int code, JSONObject answer) {
			JSONArray packs = answer.optJSONArray("data");
			// Rows are written only for a 200 answer that has a data array; any other answer
			// changes nothing but still yields its code.
			if (code == 200 && packs != null) {
				SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
				for (int i = 0; i < packs.length(); i++) {
					JSONObject p = packs.optJSONObject(i);
					ContentValues v = new ContentValues();
					// optString and optInt fall back to those values, so missing text keys are
					// stored as empty strings and missing numbers as 0.
					for (String key : new String[]{"title", "comment", "url", "ver"}) v.put(key, p.optString(key));
					for (String key : new String[]{"price", "type", "status"}) v.put(key, p.optInt(key));
					// This updates first and inserts only if needed: update returns the number of
					// rows changed, so 0 means no pack with this title exists yet.
					if (db.update("tb_emoji_packs", v, "title = ?", new String[]{p.optString("title")}) == 0) {
						db.insert("tb_emoji_packs", null, v);
					}
				}
			}
			return new ApiResponse2(code);
		}
	}
}
