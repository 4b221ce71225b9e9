package d;

/** The code of a visit report (200 success). */
public class VisitorResponse {

	private final int resultCode;

	VisitorResponse(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
