package cn.renrarel.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import cn.renrarel.ds.CommentMailItem;
import cn.renrarel.ds.FavorMailItem;

/**
 * The comment and like notices (types 20, 21) as CommentMailAct reads them: FavorDao's store
 * under another name, with its senders' profiles.
 */
public final class MessageDao {

	private MessageDao() {
	}

	/** Told 11 when notices arrive and 14 when they or their senders change. */
	public interface DbChangeListener extends FavorDao.MailChangeListener {
		void onChange(int type);

		@Override
		default void onMailChanged(int opt) {
			onChange(opt);
		}
	}

	public static void addListener(DbChangeListener listener) {
		FavorDao.addListener(listener);
	}

	public static void removeListener(DbChangeListener listener) {
		FavorDao.removeListener(listener);
	}

	public static void markRead(Context context, int myId, int did, int contact, int owerId) {
		FavorDao.markMailRead(context, myId, did, contact, owerId);
	}

	/** The senders of the stored comment and like notices. */
	public static int[] getContactIds(Context context, int myId) {
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery(
				"select distinct contact from tb_favor where myid = ? and type in (20, 21)",
				new String[]{String.valueOf(myId)});
		int[] out = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) out[i] = c.getInt(0);
		c.close();
		return out;
	}

	/** Stores the senders' profiles of the given items. */
	public static void saveCommentItems(Context context, ArrayList<CommentMailItem> items, int myId) {
		ArrayList<FavorMailItem> users = new ArrayList<FavorMailItem>();
		for (CommentMailItem item : items) {
			FavorMailItem u = new FavorMailItem();
			u.contact = item.contact;
			u.nickname = item.nickname;
			u.avatar = item.avatar;
			u.age = item.age;
			users.add(u);
		}
		FavorDao.saveFavorMails(context, users, myId);
	}

	public static ArrayList<CommentMailItem> getCommentItems(Context context, int myId) {
		ArrayList<CommentMailItem> out = new ArrayList<CommentMailItem>();
		for (FavorMailItem m : FavorDao.loadFavorMails(context, myId, 20, 21)) {
			CommentMailItem item = new CommentMailItem();
			item.myid = m.myid;
			item.msgid = m.msgid;
			item.contact = m.contact;
			item.read = m.read;
			item.content = m.content;
			item.date = m.date;
			item.nickname = m.nickname;
			item.avatar = m.avatar;
			item.age = m.age;
			item.did = m.did;
			item.owerId = m.owerId;
			item.pic = m.pic;
			item.type = m.type;
			out.add(item);
		}
		return out;
	}
}
