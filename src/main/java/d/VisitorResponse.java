package d;

/** The code of a visit report (200 success). */
public class VisitorResponse extends ApiResponse2 {

	private final int resultCode;

	VisitorResponse(int resultCode) {
		super(resultCode);
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
