package d;

/** The answer to a sign-up: status 200 with the new user's id and city code. */
public class SignUpResponse2 extends ApiResponse2 {

	private final int status;
	private final int userId;
	private final int regionCode;

	SignUpResponse2(int status, int userId, int regionCode) {
		super(status);
		this.status = status;
		this.userId = userId;
		this.regionCode = regionCode;
	}

	public int getStatus() {
		return status;
	}

	public int getUserId() {
		return userId;
	}

	public int getRegionCode() {
		return regionCode;
	}
}
