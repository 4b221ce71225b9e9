package d;

/** The answer to a code check: 200 with the token of the check, 202 the mobile is another user's. */
public class VerifySmsCodeResponse extends ApiResponse2 {

	private final String authCode;
	private final int userId;

	VerifySmsCodeResponse(int code, String authCode, int userId) {
		super(code);
		this.authCode = authCode;
		this.userId = userId;
	}

	/** Signing in with a code: the mobile's user, -1 none yet. */
	public int getUserId() {
		return userId;
	}

	/** What the check gave: its token. */
	public String getData() {
		return authCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
