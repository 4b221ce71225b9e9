package d;

/** The own profile as the account screen reads it: status 200 when it loaded, and the bound phone. */
public class AvatarInfoResponse extends ApiResponse2 {

	private final int status;
	private final String phoneNumber;

	AvatarInfoResponse(int status, String phoneNumber) {
		super(status);
		this.status = status;
		this.phoneNumber = phoneNumber;
	}

	public int getStatus() {
		return status;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
