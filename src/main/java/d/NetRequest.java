package d;

import android.content.Context;

/** The older version's second request form: a listener and start() over HttpRequest. */
public abstract class NetRequest extends HttpRequest {

	public interface RequestListener {
		void onSuccess(NetRequest request);

		void onFailure(NetRequest request);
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

	public void start() {
		execute();
	}
}
