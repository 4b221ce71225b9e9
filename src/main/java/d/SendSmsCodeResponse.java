package d;

/** The answer to a code request: 200 sent, 201 one was sent less than a minute ago. */
public class SendSmsCodeResponse extends ApiResponse2 {

	SendSmsCodeResponse(int code) {
		super(code);
	}
}
