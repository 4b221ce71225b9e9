package d;

/** The answer to a code check: 200 with the token of the check, 202 the mobile is another user's. */
public class VerifySmsCodeResponse extends ApiResponse2 {

	private final String authCode;

	VerifySmsCodeResponse(int code, String authCode) {
		super(code);
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
