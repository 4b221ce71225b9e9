package cn.renrarel.db;

/** An emoji set of the shop (a row of tb_emoji_packs); price in gold, 0 for a free set. */
public class EmojiPack {
	public String title;
	public String comment;
	public int price;
	public int type;
	public String url;
	public int status;
	public String ver;
}
