package d;

import android.content.Context;

/** The older version's second request form: a listener and start() over HttpRequest. */
public abstract class NetRequest extends HttpRequest {

	/** An answer came (onSuccess) or none (onFailure); the form with onFinished/onError takes the same two. */
	public interface RequestListener {
		default void onSuccess(NetRequest request) {
			onFinished(request);
		}

		default void onFailure(NetRequest request) {
			onError(request);
		}

		default void onFinished(NetRequest request) {
		}

		default void onError(NetRequest request) {
		}
	}

	public NetRequest(Context context) {
		super(context);
	}

	public void setListener(final RequestListener listener) {
		setCallback(new RequestCallback() {
			@Override
			public void onSuccess(HttpRequest req) {
				listener.onSuccess(NetRequest.this);
			}

			@Override
			public void onFailure(HttpRequest req) {
				listener.onFailure(NetRequest.this);
			}
		});
	}

	/** The answer, whose code the older screens read from any request (null when none came). */
	@Override
	public ApiResponse2 getResponse() {
		return (ApiResponse2) super.getResponse();
	}

	/** The answer of a request that reads only its code. */
	public ApiResponse2 getReply() {
		return (ApiResponse2) getResponse();
	}

	public void start() {
		execute();
	}
}
