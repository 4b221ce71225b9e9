package d;

/** A user's name and picture, as SenderInfoLoader read them. */
public class SenderInfo {

	String nickname;
	String avatar;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
