package cn.renrarel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import d.HttpRequest;

/**
 * The daily heartbeat: tells the server the signed-in user is online (POST usr/online, the
 * program's request) and records the time, so TimeoutReceiver sends at most one a day.
 */
public class HeartbeatSvc extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		HttpRequest heartbeat = new HttpRequest(this) {
			@Override
			protected String method() {
				return "POST";
			}

			@Override
			protected String path() {
				return "usr/online";
			}

			@Override
			protected Object parse(int code, JSONObject answer) {
				return code == 0 ? answer : null;
			}
		};
		heartbeat.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest req) {
				AppConfig2.getInstance().setLastHeartbeatTime(System.currentTimeMillis());
				stopSelf(startId);
			}

			@Override
			public void onFailure(HttpRequest req) {
				stopSelf(startId);
			}
		});
		heartbeat.execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
