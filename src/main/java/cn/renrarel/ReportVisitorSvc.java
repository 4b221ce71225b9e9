/*
 * Collects visitor uids from start intents and, after a delay of some minutes, reports the newest
 * uid that is not yet stored locally. onStartCommand fills pendingUids and, on the first start,
 * posts startTask, which runs reportTask on a new thread. The request callbacks send message 102
 * or 103 back to the handler, which stores the reported uid for 102 and stops the service in both
 * cases. pendingUids is written on the main thread and read by the worker, so each access in this
 * class locks on it.
 */
package cn.renrarel;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.renrarel.ds.CoverInfo;
import cn.renrarel.db.VisitorDb;

import d.NetRequest;
import d.VisitorRequest;
import d.VisitorResponse;

import java.util.ArrayList;
import java.util.List;

import o.DateUtil;

import p.Logger;

public class ReportVisitorSvc extends Service {
	private Context context = null;
	private Thread worker = null;
	private VisitorRequest request;
	private int reportTimeThreshold;
	private boolean started = false;
	/**
	 * Only uids above zero are added, and duplicates are kept.
	 */
	public List<Integer> pendingUids = new ArrayList<Integer>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 103:
				stopSelf();
				break;

			case 102:
				final int uid = msg.arg1;
				
				// Storing the uid makes later runs drop it from pendingUids before they report.
				VisitorDb.addVisitor(ReportVisitorSvc.this, Def.appId, uid, DateUtil.getCurrentDate());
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
		Logger.debug("ReportVisitorSvc", "...onCreate ReportVisitorSvc...");
		context = this;
	}

	@Override
	public void onDestroy() {

		Logger.debug("ReportVisitorSvc", "ReportVisitorSvc onDestroy");

		if (started) {
			started = false;
			worker = null;
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent,  int flags, int startId) {

		Logger.debug("ReportVisitorSvc", "onStartCommand ReportVisitor");

		if (intent != null) {
			int uid = intent.getIntExtra("uid", 0);
			if (uid > 0) {
				synchronized (pendingUids) {
					pendingUids.add(uid);
				}
			}
		}

		if (started == false) {
			started = true;
			CoverInfo coverInfo = AppConfig2.getInstance().getCoverInfo();
			// A configured zero keeps the field's current value, which is 0 on a new instance, and
			// the next check then raises it to 1 minute.
			if (coverInfo.getReportvisitorthreshold() != 0)
				reportTimeThreshold = coverInfo.getReportvisitorthreshold();
			
			if (reportTimeThreshold <= 0)
				reportTimeThreshold = 1;
			Logger.info("ReportVisitorSvc",
					"ReportVisitorSvc onStartCommand mReportTimeThreshold = "
							+ reportTimeThreshold);
			// The delay is in minutes: a threshold of 3 gives 1000 * 60 * 3 = 180000 ms.
			handler.postDelayed(startTask, 1000 * 60 * reportTimeThreshold);
		}
		
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Runnable startTask = new Runnable() {
		public void run() {

			if (worker != null)
				worker.stop();

			worker = null;

			worker = new Thread(null, reportTask, "ReportVisitorSvc");
			worker.start();
			started = true;
		}
	};

	private Runnable reportTask = new Runnable() {
		public void run() {
			Logger.info("ReportVisitorSvc", "report visitor start");

			if (request != null) {
				request.cancel();
				request = null;
			}
			
			// drop pending uids that are already stored
			List<Integer> existedUids = VisitorDb.getVisitorUids(ReportVisitorSvc.this, Def.appId);
			final int len = existedUids.size();
			
			int uid = 0;
			synchronized (pendingUids) {
				// Each stored uid removes at most one matching pending entry, searching from the
				// newest. For example, pending [5, 9, 5] with stored [5] becomes [5, 9], and uid 9
				// is reported.
				for (int j = 0; j < len; ++j) {
					for (int i = pendingUids.size() - 1; i >= 0; --i) {
						if (pendingUids.get(i).equals(existedUids.get(j))) {
							pendingUids.remove(i);
							break;
						}
					}
				}
				
				// The newest remaining pending uid is reported; if none remain, nothing is.
				if (pendingUids.size() != 0)
					uid = pendingUids.get(pendingUids.size() - 1);
			}
			// uid is still 0 when nothing is pending or when every pending uid is already stored.
			if (uid == 0) {
				handler.sendEmptyMessage(103);
				return;
			}
				
			request = new VisitorRequest(context);
			request.setUid(uid);
			request.setListener(new NetRequest.RequestListener() {
				
				@Override
				public void onSuccess(NetRequest r) {
					VisitorResponse resp = (VisitorResponse) r.getResponse();
					Logger.info("ReportVisitorSvc", "resp.getResultProto()" + resp.getResultCode());
					
					// Any code other than 200 stops the service without storing the uid.
					if (resp.getResultCode() == 200) {
						Message msg = handler.obtainMessage();
						msg.arg1 = ((VisitorRequest)r).getUid();
						msg.what = 102;
						msg.sendToTarget();
					} else {
						handler.sendEmptyMessage(103);
					} 
				}
				
				@Override
				public void onFailure(NetRequest r) {
					Logger.info("ReportVisitorSvc", "onResponseError uid = " + ((VisitorRequest)r).getUid());
					handler.sendEmptyMessage(103);
				}
			});
			request.start();
		}
	};
}
