package d;

/** An answer that carries only its code (200 success). */
public class ApiResponse2 {

	final int code;

	ApiResponse2(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
