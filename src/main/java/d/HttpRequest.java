package d;

import android.content.Context;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.renrarel.net.NetworkMgr;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import p.Logger;

/**
 * Base of the older version's requests: one HTTP call to the app's API host (the "ezdx.host"
 * setting, as NetworkMgr reads it), with the program's common headers (the signed-in user among
 * them). execute() sends it on a thread of its own; the callback is called there, with the answer
 * read into getResponse(), unless cancel() came first.
 */
public abstract class HttpRequest {

	public interface RequestCallback {
		void onSuccess(HttpRequest req);

		void onFailure(HttpRequest req);
	}

	protected final Context context;
	private RequestCallback callback;
	private volatile boolean cancelled;
	private Object response;

	public HttpRequest(Context context) {
		this.context = context;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	public Object getResponse() {
		return response;
	}

	/** The answer, as the older screens also name it. */
	public Object getResult() {
		return getResponse();
	}

	public void cancel() {
		cancelled = true;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send();
			}
		}, getClass().getSimpleName()).start();
	}

	/** "GET", "POST", ... */
	protected abstract String method();

	/** The path under the API host. */
	protected abstract String path();

	/** The query parameters. */
	protected void params(Map<String, String> params) {
	}

	/** The answer's "data" read into the response object, or null when it is no success. */
	protected abstract Object parse(int code, JSONObject answer) throws Exception;

	private void send() {
		boolean ok = false;
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params(params);
			HttpUrl.Builder url = HttpUrl.get(NetworkMgr.host() + path()).newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
			String method = method();
			RequestBody body = "GET".equals(method) ? null : RequestBody.create(null, new byte[0]);
			Request request = new Request.Builder().url(url.build()).method(method, body).build();
			Response answer = NetworkMgr.client().newCall(request).execute();
			try {
				if (answer.isSuccessful()) {
					JSONObject json = new JSONObject(answer.body().string());
					response = parse(json.optInt("code", -1), json);
					ok = response != null;
				}
			} finally {
				answer.close();
			}
		} catch (Exception e) {
			Logger.error(getClass().getSimpleName(), e);
		}
		RequestCallback cb = callback;
		if (cancelled || cb == null) return;
		if (ok) cb.onSuccess(this);
		else cb.onFailure(this);
	}
}
