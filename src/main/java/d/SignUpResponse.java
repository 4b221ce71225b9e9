package d;

/** The new user's id, the token of its requests and the user it chats with first. */
public class SignUpResponse extends ApiResponse2 {

	private final int userId;
	private final String token;
	private final int defaultChatUser;

	SignUpResponse(int code, int userId, String token, int defaultChatUser) {
		super(code);
		this.userId = userId;
		this.token = token;
		this.defaultChatUser = defaultChatUser;
	}

	public int getUserId() {
		return userId;
	}

	public int getUid() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public int getDefaultChatUser() {
		return defaultChatUser;
	}
}
