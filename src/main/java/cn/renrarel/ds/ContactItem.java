package cn.renrarel.ds;

/**
 * A mail contact as the older fragments, day screens and chat read it: a row of the contact
 * store (db.Contact.Item) under the names they use (uid and userId are the contact's id).
 */
public class ContactItem {
	public int uid;
	public int userId;
	public String nickname;
	public String avatar;
	public String avatarUrl;
	public int age;
	public String birthday;
	public int height;
	public int province;
	public String memo;
	public String feeling;
	/** 2: VIP. */
	public int vipType;
	public int unreadCount;
}
