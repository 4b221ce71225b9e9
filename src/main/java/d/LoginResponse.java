/*
 * Holds what LoginTask read from the login answer. Each getter pair (getUserId/getUid,
 * getGender/getSex) returns one field, so either name gives the same value.
 */
package d;

/** The signed-in user: id, sex (1 male, 0 female) and city code. */
public class LoginResponse extends ApiResponse2 {

	/**
	 * Holds -9999999 when the answer had no userId, as LoginTask defaults it.
	 */
	private final int userId;
	private final int gender;
	private final int regionCode;

	LoginResponse(int code, int userId, int gender, int regionCode) {
		super(code);
		this.userId = userId;
		this.gender = gender;
		this.regionCode = regionCode;
	}

	public int getUserId() {
		return userId;
	}

	public int getUid() {
		return userId;
	}

	public int getGender() {
		return gender;
	}

	public int getSex() {
		return gender;
	}

	public int getRegionCode() {
		return regionCode;
	}
}
