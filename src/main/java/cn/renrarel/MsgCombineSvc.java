/*
 * Fetches one combined server response (server time, mails, messages, a ticker and visitors) on a
 * background thread and hands each part to its own service, then stops itself. onCreate builds the
 * worker thread, and the first onStartCommand starts it. The request callback stores the parts in
 * fields and then posts message 1 to the handler, or posts 2 on failure. The handler reads those
 * fields, so they are all assigned before the message is sent. When the mail or visitor list is
 * empty, the server time is saved to settings directly instead of being passed on.
 */
package cn.renrarel;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.renrarel.db.Msg;
import cn.renrarel.db.Ticker;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.MailItem;

import d.CombineRequest;
import d.CombineResponse;
import d.HttpRequest;
import d.HttpRequest.RequestCallback;
import p.Logger;

import java.util.ArrayList;

/**
 * 组合查询服务
 */
public final class MsgCombineSvc extends Service {

	private Context context = null;
	private Thread worker = null;
	private boolean running = false;
	/**
	 * Replaced by the "from" extra of each start intent, falling back to "nojpush" when that extra
	 * is missing or empty; only MailSvc receives it.
	 */
	private String fromTag = "nojpush";
	private String serverTime;
	private ArrayList<MailItem> mails;
	private ArrayList<Msg.Item> msgs;
	private Ticker.Item ticker;
	private ArrayList<VisitorInfo.Item> visitors;
	private CombineRequest combineRequest = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				AppSettings settings = AppSettings.getInstance();
				// With no mails the server time is saved here, and MailSvc is not started;
				// otherwise the time travels to MailSvc in the intent.
				if (mails == null || mails.size() == 0) {
					settings.setMailServerTime(serverTime);
				} else {
					Intent intent = new Intent(MsgCombineSvc.this, MailSvc.class);
					intent.putParcelableArrayListExtra("mails", mails);
					intent.putExtra("servertime", serverTime);
					intent.putExtra("from", fromTag);
					startService(intent);
				}
				if (msgs != null && msgs.size() != 0) {
					Intent intent = new Intent(MsgCombineSvc.this, MsgSvc.class);
					intent.putParcelableArrayListExtra("msgs", msgs);
					startService(intent);
				}
				if (ticker != null) {
					Intent intent = new Intent(MsgCombineSvc.this, TickerSvc.class);
					intent.putExtra("ticker", ticker);
					startService(intent);
				}
				if (visitors == null || visitors.size() == 0) {
					settings.setVisitorServerTime(serverTime);
				} else {
					Intent intent = new Intent(MsgCombineSvc.this, MyVisitorSvc.class);
					// serverTime将会在MyVisitorSvc中存储
					intent.putParcelableArrayListExtra("visitors", visitors);
					intent.putExtra("servertime", serverTime);
					startService(intent);
				}
				// Stops right after starting the other services, which run on their own from here.
				stopSelf();
				break;
			// Failure path: nothing is saved, and the combine time is left unchanged.
			case 2:
				stopSelf();
				break;
			}
		}
	};

	private Runnable task = new Runnable() {
		public void run() {
			Logger.info("MsgCombineSvc", "combine msg task running ......");
			// Any request still held from an earlier run is cancelled before a new one replaces
			// it.
			if (combineRequest != null) {
				combineRequest.cancel();
			}
			combineRequest = new CombineRequest(context);
			combineRequest.setCallback(new RequestCallback() {
				public void onSuccess(HttpRequest req) {
					// The combine time is recorded only on success, as wall-clock milliseconds.
					AppSettings.getInstance().setCombineTime(System.currentTimeMillis());
					CombineResponse resp = (CombineResponse) req.getResponse();
					serverTime = resp.getServerTime();
					mails = resp.getMails();
					msgs = resp.getMsgs();
					ticker = resp.getTicker();
					visitors = resp.getVisitors();
					handler.sendEmptyMessage(1);
				}

				public void onFailure(HttpRequest req) {
					Logger.info("MsgCombineSvc", "failed to get combine msg, stop ...");
					handler.sendEmptyMessage(2);
				}
			});
			combineRequest.execute();
		}
	};

	@Override
	public void onCreate() {
		Logger.info("MsgCombineSvc", "...onCreate...");
		context = this;
		// The thread is only created here; onStartCommand starts it.
		worker = new Thread(null, task, "MsgCombineSvc");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("MsgCombineSvc", "onStartCommand");
		if (intent != null) {
			fromTag = intent.getStringExtra("from");
		}
		if (TextUtils.isEmpty(fromTag))
			fromTag = "nojpush";
		// A Thread can be started only once, so later start commands skip this and only update
		// fromTag, which the handler reads when it runs.
		if (!running && worker != null) {
			worker.start();
			running = true;
		}
		// On a sticky restart with a null intent, fromTag keeps its current value, or "nojpush" if
		// it is empty.
		return Service.START_STICKY;
	}

	public void onDestroy() {
		Logger.info("MsgCombineSvc", "onDestroy");
		if (running) {
			running = false;
			// Only the reference is dropped; the thread and its request are not interrupted.
			worker = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
