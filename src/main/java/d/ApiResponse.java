package d;

/** The code of a profile update (200 saved, 202 the nickname is taken). */
public class ApiResponse extends ApiResponse2 {

	ApiResponse(int code) {
		super(code);
	}
}
