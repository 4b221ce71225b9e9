package d;

/** A user's name and picture, as SenderInfoLoader read them. */
public class SenderInfo extends ApiResponse2 {

	SenderInfo() {
		super(200);
	}

	String nickname;
	String avatar;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
