/*
 * Each start sends one report, and both outcomes stop the service. Only a 200 code marks the
 * install reported, so any other outcome leaves the next start to try again.
 */
package cn.renrarel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.Map;

import d.ApiResponse2;
import d.NetRequest;

/**
 * Reports this install's first launch once (POST old/active with the app's version and channel);
 * started by the cover screen until the report went through (AppConfig2.isActiveReported).
 */
public class ActiveReportSvc extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActiveReport report = new ActiveReport(this);
		report.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				if (request.getResponse().getCode() == 200) AppConfig2.getInstance().setActiveReported(true);
				stopSelf();
			}

			@Override
			public void onFailure(NetRequest request) {
				stopSelf();
			}
		});
		report.execute();
		// The service is not restarted after the system kills it; the next start repeats the
		// report.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static class ActiveReport extends NetRequest {

		ActiveReport(Context context) {
			super(context);
		}

		@Override
		protected String method() {
			return "POST";
		}

		@Override
		protected String path() {
			return "old/active";
		}

		@Override
		protected void params(Map<String, String> params) {
			AppConfig2.AppVersionInfo version = AppConfig2.getInstance().getVersionInfo();
			params.put("versionCode", String.valueOf(version.versionCode));
			// A null channel is sent as an empty string.
			params.put("channel", version.channel == null ? "" : version.channel);
		}

		@Override
		protected Object parse(int code, JSONObject answer) {
			// Only the status code is kept; the answer body is not read.
			return new ApiResponse2(code);
		}
	}
}
