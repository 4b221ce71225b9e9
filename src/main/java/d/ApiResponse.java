package d;

/** The code of a profile update (200 saved, 202 the nickname is taken). */
public class ApiResponse {

	private final int code;

	ApiResponse(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
