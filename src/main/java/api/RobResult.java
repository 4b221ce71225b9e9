package api;

/** What RobRequest brought: its code (200 the place is taken, 201 too little gold). */
public class RobResult extends d.ApiResponse2 {

	RobResult(int code) {
		super(code);
	}
}
