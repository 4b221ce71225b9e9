/*
 * Each doTask call starts its own thread with no queue, so several requests can run at once, and
 * all of them report to the one listener this manager holds. setListener has to be called before
 * doTask for the result to be heard. The answer is copied into an Apache BasicHttpResponse, which
 * is the form the response object parses. cancel applies to every task of this manager, running or
 * later, but it only silences the callbacks: the exchange itself still runs to its end.
 */
package cn.allelio.sdk.cloud;

import android.content.Context;

import cn.allelio.sdk.Const;
import cn.allelio.sdk.Net;
import cn.allelio.sdk.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Sends one request: its JSON proto is POSTed to Const.SVR_URL + command on a worker thread, the
 * answer goes into the request's response, and the listener hears of it on that thread.
 */
public class RequestManager {

	private static final String TAG = "RequestManager";

	private final Context mContext;
	private BaseRequest.ResponseListener mListener;
	/**
	 * Written on the caller's thread and read on each worker thread, hence volatile.
	 */
	private volatile boolean mCanceled;

	public RequestManager(Context context) {
		// Keeps the application context when there is one, so the worker threads hold no Activity.
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		Net.getNetStatus(mContext);
	}

	public void setListener(BaseRequest.ResponseListener listener) {
		mListener = listener;
	}

	public void cancel() {
		mCanceled = true;
	}

	public void doTask(final BaseRequest request, final BaseResponse response) {
		new Thread("AlleLioRequest") {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(Const.SVR_URL + request.getCommand())
							.openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					try {
						out.write(request.getRequestProto().toString().getBytes(Const.UTF8));
					} finally {
						out.close();
					}
					int code = conn.getResponseCode();
					// A status of 400 or more reads the error stream, which can be null. Its body
					// is still stored in the response, but ok stays false.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						try {
							byte[] buf = new byte[4096];
							for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
						} finally {
							in.close();
						}
					}
					conn.disconnect();
					BasicHttpResponse http = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
					ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
					entity.setContentType("application/json; charset=UTF-8");
					http.setEntity(entity);
					response.setHttpResponse(http);
					// Only RESULT_OK counts as success: any other code, e.g. 204, still fills the
					// response but ends in onResponseError.
					ok = code == BaseResponse.RESULT_OK;
				} catch (Exception e) {
					// Any failure, a timeout from the 15 s or 30 s limits included, leaves ok
					// false. If it came before setHttpResponse, the response keeps its prior
					// state.
					MyLog.d(TAG, "request " + request.getCommand() + " failed", e);
				} finally {
					if (conn != null) conn.disconnect();
				}
				// The flag is checked only after the exchange ended, so a cancel stops the
				// callback, not the traffic.
				if (mCanceled) return;
				if (ok) {
					if (mListener != null) mListener.onResponse(request);
				} else {
					notifyResponseError(request);
				}
			}
		}.start();
	}

	public void notifyResponseError(BaseRequest request) {
		if (mListener != null) mListener.onResponseError(request);
	}
}
