/*
 * Stores each account's contacts in the tb_contact SQLite table and exposes them as Parcelable
 * Item records. Rows are keyed by the owner account (myid) and the contact id. appendContacts
 * inserts bare rows for new ids and stamps mail times, saveContacts later fills in profile
 * columns, and the read methods map rows back to Items. Most write paths notify a shared static
 * listener list, but appendContacts never does.
 */
package cn.renrarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.renrarel.ds.MailItem;
import p.Logger;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class Contact {
    /**
     * One contact row as passed between components; vip starts at 1 unless a parcel or a query
     * overwrites it.
     */
    public static final class Item implements Parcelable {
        public static final Parcelable.Creator<Contact.Item> CREATOR;
        public String nickname;
        public int accountId;
        public int contactId;
        public String avatar;
        public String refreshTime;
        public String lastMailTime;
        public int province;
        public int age;
        public int height;
        public int vip;
        public int lock;
        public int newMail;

        public Item()
        {
            super();
            this.vip = 1;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one side
         * without the other shifts every later value.
         */
        public Item(Parcel parcel)
        {
            super();
            this.vip = 1;
            this.accountId = parcel.readInt();
            this.contactId = parcel.readInt();
            this.nickname = parcel.readString();
            this.avatar = parcel.readString();
            this.province = parcel.readInt();
            this.age = parcel.readInt();
            this.height = parcel.readInt();
            this.vip = parcel.readInt();
            this.refreshTime = parcel.readString();
            this.newMail = parcel.readInt();
            this.lock = parcel.readInt();
            this.lastMailTime = parcel.readString();
        }

        static {
            CREATOR = new Parcelable.Creator<Contact.Item>() {
                @Override
                public Contact.Item createFromParcel(Parcel parcel) {
                    return new Contact.Item(parcel);
                }

                @Override
                public Contact.Item[] newArray(int size) {
                    return new Contact.Item[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.accountId);
            parcel.writeInt(this.contactId);
            parcel.writeString(this.nickname);
            parcel.writeString(this.avatar);
            parcel.writeInt(this.province);
            parcel.writeInt(this.age);
            parcel.writeInt(this.height);
            parcel.writeInt(this.vip);
            parcel.writeString(this.refreshTime);
            parcel.writeInt(this.newMail);
            parcel.writeInt(this.lock);
            parcel.writeString(this.lastMailTime);
        }
    }

    public interface ContactChangeListener {
        void onContactsChanged();
    }

    /**
     * Shared by all callers for the life of the process; notifications run on the calling thread
     * in registration order.
     */
    private static List<Contact.ContactChangeListener> listeners;

    static {
        Contact.listeners = new ArrayList<Contact.ContactChangeListener>();
    }

    public Contact() {
        super();
    }

    /**
     * Removing before adding keeps each listener registered once and moves a re-registered one to
     * the end of the notification order.
     */
    public static void addListener(Contact.ContactChangeListener listener) {
        if(Contact.listeners.contains(listener)) {
            Contact.listeners.remove(listener);
        }

        Contact.listeners.add(listener);
    }

    public static void removeListener(Contact.ContactChangeListener listener) {
        Contact.listeners.remove(listener);
    }

    private static void notifyListeners() {
        for(Contact.ContactChangeListener listener : Contact.listeners) {
            listener.onContactsChanged();
        }
    }

    /**
     * Looks up the row for this owner and contact and copies every column into a new Item. Returns
     * null when the database is unavailable or no row matches; if several rows match, only the
     * first is used.
     */
    public static Contact.Item getContact(Context context, int myId, int contactId) {
        Item result = null;
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db == null) {
            return null;
        }

        String where = " where contact = " + contactId + " and myid = " + myId;
        Cursor cursor = db.rawQuery("select * from tb_contact" + where, null);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Item item = new Item();
            item.accountId = cursor.getInt(cursor.getColumnIndex("myid"));
            item.contactId = cursor.getInt(cursor.getColumnIndex("contact"));
            item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            item.province = cursor.getInt(cursor.getColumnIndex("province"));
            item.age = cursor.getInt(cursor.getColumnIndex("age"));
            item.height = cursor.getInt(cursor.getColumnIndex("height"));
            item.vip = cursor.getInt(cursor.getColumnIndex("vip"));
            item.refreshTime = cursor.getString(cursor.getColumnIndex("refreshtime"));
            item.newMail = cursor.getInt(cursor.getColumnIndex("newmail"));
            item.lock = cursor.getInt(cursor.getColumnIndex("lock"));
            item.lastMailTime = cursor.getString(cursor.getColumnIndex("lastmailtime"));
            result = item;
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the owner's contacts with unread ones first, then by vip, then by most recent mail
     * time. Null is returned only when the database or cursor is missing, while an owner with no
     * rows gets an empty list, so callers must handle both.
     */
    public static ArrayList<Contact.Item> getContactList(Context context, int myId) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db == null) {
            return null;
        }

        Logger.info("Contact", "getContactList myid:" + myId);
        String where = " where myid = " + myId;
        Cursor cursor = db.rawQuery("select * from tb_contact" + where + " order by newmail DESC, vip DESC, lastmailtime DESC", null);
        if(cursor == null) {
            return null;
        }

        ArrayList<Contact.Item> list = new ArrayList<Contact.Item>();
        while(cursor.moveToNext()) {
            Item item = new Item();
            item.accountId = cursor.getInt(cursor.getColumnIndex("myid"));
            item.contactId = cursor.getInt(cursor.getColumnIndex("contact"));
            item.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            item.province = cursor.getInt(cursor.getColumnIndex("province"));
            item.age = cursor.getInt(cursor.getColumnIndex("age"));
            item.height = cursor.getInt(cursor.getColumnIndex("height"));
            item.refreshTime = cursor.getString(cursor.getColumnIndex("refreshtime"));
            item.vip = cursor.getInt(cursor.getColumnIndex("vip"));
            item.newMail = cursor.getInt(cursor.getColumnIndex("newmail"));
            item.lock = cursor.getInt(cursor.getColumnIndex("lock"));
            item.lastMailTime = cursor.getString(cursor.getColumnIndex("lastmailtime"));
            list.add(item);
            Logger.info("Contact", "getContactList contact:" + item.contactId + " new=" + item.newMail);
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Listeners are notified only when at least one row was actually deleted.
     */
    public static void deleteContact(Context context, int myId, int contactId) {
        Logger.info("Contact", "delContactById contact:" + contactId);
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db == null) {
            return;
        }

        String[] whereArgs = new String[]{String.valueOf(myId), String.valueOf(contactId)};
        if(db.delete("tb_contact", "myid =? and contact =? ", whereArgs) <= 0) {
            return;
        }

        Contact.notifyListeners();
    }

    /**
     * contacts is a comma-separated id list spliced into the IN clause, e.g. "12,34". An empty or
     * null string does nothing. Matching rows are removed for every owner, since no myid condition
     * is applied, and notify fires without checking whether any row went.
     */
    public static void clearMailsByContacts(Context context, String contacts, boolean notify) {
        Logger.info("Contact", "clearMailsByContacts contacts:" + contacts);
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db != null && !TextUtils.isEmpty(contacts)) {
            db.execSQL("delete from tb_contact where contact in(" + contacts + ")");
            if(notify) {
                Contact.notifyListeners();
            }
        }
    }

    /**
     * Writes only the newmail column taken from the item; the myId and contactId arguments, not
     * the item's own ids, choose the row.
     */
    public static void updateNewMailFlag(Context context, int myId, int contactId, Contact.Item item) {
        if(item == null) {
            return;
        }

        String[] whereArgs = new String[]{String.valueOf(myId), String.valueOf(contactId)};
        ContentValues values = new ContentValues();
        values.put("newmail", Integer.valueOf(item.newMail));
        Contact.updateContact(context, values, "myid =? and contact =? ", whereArgs);
    }

    /**
     * Clears the lock column on all of the owner's rows, then asks LockedContacts to clear that
     * owner's stored list, which appendContacts reads when inserting.
     */
    public static void unlockContacts(Context context, int myId) {
        ContentValues values = new ContentValues();
        values.put("lock", Integer.valueOf(0));
        Contact.updateContact(context, values, "myid =? ", new String[]{String.valueOf(myId)});
        LockedContacts.clearLockedContacts(context, myId);
    }

    /**
     * Common path for the column updates; listeners hear about a change only when the update
     * matched at least one row.
     */
    private static void updateContact(Context context, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db == null) {
            return;
        }

        if(db.update("tb_contact", values, whereClause, whereArgs) <= 0) {
            return;
        }

        Contact.notifyListeners();
    }

    /**
     * Same as the four-argument form with notification turned on.
     */
    public static void saveContacts(Context context, int myId, ArrayList<Contact.Item> items) {
        Contact.saveContacts(context, myId, items, true);
    }

    /**
     * Only updates existing rows. An item whose contact has no row for myId changes nothing, so
     * rows must already exist, for example from appendContacts. The where clause uses the myId
     * argument, while the myid column is set from item.accountId.
     */
    public static void saveContacts(Context context, int myId, ArrayList<Contact.Item> items, boolean notify) {
        int rows = 0;
        if(items == null) {
            return;
        }
        if(items.size() == 0) {
            return;
        }

        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db == null) {
            return;
        }
        // The second argument is overwritten with each item's contact id inside the loop; one
        // array and one ContentValues are reused for every item.
        String[] whereArgs = new String[]{String.valueOf(myId), String.valueOf(0)};
        // All updates share one transaction, and listeners are notified once after commit when the
        // summed row count is positive and notify is set.
        db.beginTransaction();
        int updated = 0;
        int index = 0;
        ContentValues values = new ContentValues();
        while(index < items.size()) {
            values.clear();
            Item item = items.get(index);
            values.put("myid", Integer.valueOf(item.accountId));
            values.put("contact", Integer.valueOf(item.contactId));
            values.put("nickname", item.nickname);
            values.put("avatar", item.avatar);
            values.put("province", Integer.valueOf(item.province));
            values.put("age", Integer.valueOf(item.age));
            values.put("height", Integer.valueOf(item.height));
            values.put("vip", Integer.valueOf(item.vip));
            values.put("refreshtime", item.refreshTime);
            whereArgs[1] = String.valueOf(item.contactId);
            rows = db.update("tb_contact", values, "myid =? and contact =? ", whereArgs);
            index += 1;
            updated += rows;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        if(updated > 0 && notify) {
            Contact.notifyListeners();
        }
    }

    /**
     * Inserts rows for contact ids the owner does not have yet, then stamps lastmailtime from both
     * mail lists and sets the unread flag for new mail, all in one transaction. The caller's
     * contacts array is modified in place: ids that are already stored become -1.
     */
    public static void appendContacts(Context context, int myId, int[] contacts, List<MailItem> newMails, List<MailItem> readMails) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        Logger.info("Contact", "updateContactDb appendContacts time1 " + System.currentTimeMillis());
        if(db == null) {
            return;
        }
        if(contacts == null) {
            return;
        }
        if(contacts.length == 0) {
            return;
        }

        String[] columns = new String[]{"contact"};
        String selection = "myid =? ";
        String[] selectionArgs = new String[]{String.valueOf(myId)};
        Cursor cursor = db.query(true, "tb_contact", columns, selection, selectionArgs, null, null, null, null);
        if(cursor != null && cursor.getCount() > 0) {
            Logger.info("Contact", "updateContactDb appendContacts time2 " + System.currentTimeMillis());
            // Contacts already stored are marked with -1 so they are not inserted again
            while(cursor.moveToNext()) {
                int existing = cursor.getInt(cursor.getColumnIndex("contact"));
                int index;
                for(index = 0; index < contacts.length; ++index) {
                    if(existing == contacts[index]) {
                        contacts[index] = -1;
                        break;
                    }
                }
            }
        }

        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Logger.info("Contact", "updateContactDb appendContacts time5 " + System.currentTimeMillis());
        db.beginTransaction();
        // Locked ids come as a comma-separated string. Wrapping both sides in commas makes the
        // match exact, e.g. ",5,17," contains ",17," but has no ",7,", so id 7 is not locked.
        String lockedContacts = LockedContacts.getLockedContacts(context, myId);
        try {
            int index;
            for(index = 0; index < contacts.length; ++index) {
                // Skips the -1 markers set above as well as any other id that is zero or negative.
                if(contacts[index] > 0) {
                    int contact = contacts[index];
                    ContentValues values = new ContentValues();
                    values.put("myid", Integer.valueOf(myId));
                    values.put("contact", Integer.valueOf(contact));
                    if(!TextUtils.isEmpty(lockedContacts) && ("," + lockedContacts + ",").contains("," + contact + ",")) {
                        values.put("lock", Integer.valueOf(1));
                    }

                    // New rows get only myid, contact and possibly lock; profile columns stay
                    // empty until saveContacts fills them.
                    db.insert("tb_contact", null, values);
                }
            }

            if(newMails != null) {
                if(newMails.size() != 0) {
                    for(MailItem mail : newMails) {
                        // Sets newmail to 1 and lastmailtime on the matching row; a mail for a
                        // contact with no row updates nothing.
                        db.execSQL("update tb_contact set newmail=1,lastmailtime= ? where myid= ? and contact = ?",
                                new Object[]{mail.date, myId, mail.contact});
                    }
                }
            }

            if(readMails != null) {
                if(readMails.size() != 0) {
                    for(MailItem mail : readMails) {
                        db.execSQL("update tb_contact set lastmailtime= ? where myid= ? and contact = ?",
                                new Object[]{mail.date, myId, mail.contact});
                    }
                }
            }

            db.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }

        Logger.info("Contact", "updateContactDb appendContacts time6 " + System.currentTimeMillis());
    }

    // True when the refresh time is more than a day old or cannot be parsed
    private static boolean isRefreshTimeExpired(String refreshTime) {
        boolean expired = true;
        try {
            Logger.debug("Contact", "refresh_time=" + refreshTime);
            long elapsed = System.currentTimeMillis() - Date.parse(refreshTime);
            Logger.debug("Contact", "refresh_time=" + refreshTime);
            // For example, a time two days old gives an elapsed value above 86400000 and counts as
            // expired, while anything up to exactly one day is fresh; a null or unparseable string
            // throws and counts as expired.
            return elapsed <= 86400000 ? false : expired;
        }
        catch(Exception e) {
            return true;
        }
    }

    /**
     * Picks contacts whose profile should be fetched again, looking at up to 50 of the owner's
     * rows ordered by oldest refreshtime first. Returns the chosen ids in that order, or null when
     * the database is missing or the owner has no rows.
     */
    public static int[] getRefreshableContacts(Context context, int myId) {
        SQLiteDatabase db = DbHelper.getInstance(context).getWritableDatabase();
        if(db == null) {
            return null;
        }

        String[] selectionArgs = new String[]{String.valueOf(myId)};
        Cursor cursor = db.query(true, "tb_contact", null, "myid =? ", selectionArgs, null, null, "refreshtime asc", "50");
        if(cursor != null && cursor.getCount() > 0) {
            int[] candidates = new int[cursor.getCount()];
            int index;
            for(index = 0; index < candidates.length; ++index) {
                candidates[index] = -1;
            }

            index = 0;
            while(cursor.moveToNext()) {
                int contact = cursor.getInt(cursor.getColumnIndex("contact"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String refreshTime = cursor.getString(cursor.getColumnIndex("refreshtime"));
                int vip = cursor.getInt(cursor.getColumnIndex("vip"));
                // Non-VIP contacts are skipped when their profile is complete or their refresh time has not expired
                if((!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(avatar) || !Contact.isRefreshTimeExpired(refreshTime)) && vip != 1) {
                    continue;
                }

                // Rows with vip 1 are always kept. For example, vip 0 with nickname and avatar set
                // and refreshed an hour ago is skipped, while vip 0 with no avatar and a
                // three-day-old time is kept.
                candidates[index] = contact;
                ++index;
            }
            cursor.close();

            // Entries past the last kept position are still -1, so copying the first index entries
            // trims the result to just the chosen ids.
            int[] result = new int[index];
            index = 0;
            while(index < result.length) {
                result[index] = candidates[index];
                ++index;
            }

            return result;
        }

        if(cursor != null) {
            cursor.close();
        }
        return null;
    }
}
