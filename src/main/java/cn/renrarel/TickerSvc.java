/*
 * Receives a ticker item in its start intent and saves it only when its tickerId is newer than the
 * largest one stored, then stops itself. The started flag means only the first start after
 * creation does this work. Within that start, every path ends in a handler message that calls
 * stopSelf.
 */
package cn.renrarel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import cn.renrarel.db.Ticker;

import p.Logger;

public class TickerSvc extends Service {
	private Context context = null;
	private Ticker.Item ticker;
	private WindowManager windowManager;
	private TextView tickerView;
	private boolean started = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 follows a saved new ticker, and message 1 follows a missing or old one;
			// both stop the service.
			switch (msg.what) {

			case 0:
				stopSelf();
				break;

			case 1:
				stopSelf();
				break;

			default:
				break;

			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("TickerSvc", "...onCreate TickerSvc...");
		context = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.debug("TickerSvc", "TickerSvc onDestroy");

		if (tickerView != null)
			windowManager.removeView(tickerView);

		if (started == true)
			started = false;

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent,  int flags, int startId) {

		Logger.debug("TickerSvc", "onStartCommand TickerSvc");

		if (started == false) {

			if (intent != null)
				ticker = (Ticker.Item) intent.getParcelableExtra("ticker");

			if (ticker == null) {
				handler.sendEmptyMessage(1);
			} else {
				long maxTickerId = Ticker.getMaxTickerId(context, Def.appId);
				if (ticker.tickerId > maxTickerId) {
					// A positive stored maximum leads to updateTicker, and zero or less leads to
					// addTicker. For example, stored max 4 with incoming 7 updates, while stored 0
					// with incoming 7 adds.
					if (maxTickerId > 0)
						Ticker.updateTicker(context, ticker);
					else
						Ticker.addTicker(context, ticker);

					Logger.debug("TickerSvc", "find new ticker");

					handler.sendEmptyMessage(0);
				} else {
					Logger.debug("TickerSvc", "find old ticker");
					handler.sendEmptyMessage(1);
				}
			}

			started = true;
		}
		
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
