package d;

/** An answer that carries its code (200 success): the base of every NetRequest answer. */
public class ApiResponse2 {

	final int code;

	public ApiResponse2(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
