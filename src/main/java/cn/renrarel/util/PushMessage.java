package cn.renrarel.util;

/** A picture fetch for PushSender: the picture's address, the user asking and the kind told back (4 the promotion banner). */
public class PushMessage {
	public String path;
	public int userId;
	public int type;
}
