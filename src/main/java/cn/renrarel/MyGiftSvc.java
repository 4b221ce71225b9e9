/*
 * Downloads gifts for the current user and saves them locally, then stops. onCreate builds the
 * worker thread, and the first onStartCommand starts it. The request is built with the last stored
 * gift id. The callback posts 0 after saving, or 1 on a non-200 code or a failure, and the handler
 * stops the service in both cases.
 */
package cn.renrarel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.renrarel.db.GiftDao;

import d.GiftRequest;
import d.GiftResponse;
import d.HttpRequest;
import d.HttpRequest.RequestCallback;
import p.Logger;

import java.util.ArrayList;

public class MyGiftSvc extends Service {

	private Context context = null;
	private boolean running = false;
	private Thread worker = null;
	private GiftRequest giftRequest;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				stopSelf();
				break;
			}
		}
	};

	private Runnable task = new Runnable() {
		public void run() {
			Logger.info("MyGiftSvc", "ticker task running ......");
			if (giftRequest != null) {
				giftRequest.cancel();
			}
			// The last id is read from the local store for AppConfig.userId on the worker thread,
			// before the request is built.
			int tmpLastId = GiftDao.getLastId(context, AppConfig.userId);
			giftRequest = new GiftRequest(context);
			giftRequest.setLastId(tmpLastId);
			giftRequest.setCallback(new RequestCallback() {
				public void onSuccess(HttpRequest request) {
					GiftResponse resp = (GiftResponse) request.getResponse();

					// Only code 200 saves anything; any other code is handled like a failed
					// request.
					if (resp.getCode() == 200) {
						ArrayList<GiftDao.Item> queryResult = resp.getGifts();
						GiftDao.saveGifts(context, queryResult);
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}

				public void onFailure(HttpRequest req) {
					handler.sendEmptyMessage(1);
				}
			});
			giftRequest.execute();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("MyGiftSvc", "...onCreate MyGiftSvc...");
		this.context = this;
		worker = new Thread(null, task, "MyGiftSvc");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("MyGiftSvc", "MyGiftSvc onDestroy");
		if (running) {
			running = false;
			worker = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("MyGiftSvc", "onStartCommand MyGiftSvc");
		// Later start commands find running set and do nothing, because the thread can start only
		// once.
		if (!running && worker != null) {
			worker.start();
			running = true;
		}
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
