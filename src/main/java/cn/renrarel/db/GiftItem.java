package cn.renrarel.db;

/** A gift the signed-in user received, as the gift list shows it (tb_gift); state 0 not opened yet, 1 opened. */
public class GiftItem {
	public int id;
	public int senderId;
	public String senderName;
	public int giftId;
	public int count;
	public String time;
	public int state;
}
