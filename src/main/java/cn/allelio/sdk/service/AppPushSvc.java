/*
 * Fetches recommended apps, keeps the first entry, makes sure its banner or logo image is cached,
 * then posts a recommendation notification and stops itself. The worker thread issues the request,
 * and its callback stores the list in mPushAppList and sends MSG_RECEIVE_NEW to the Handler. The
 * Handler saves the list and starts the image step. Once the image is ready it records the push
 * time, the recent app and the daily count in Settings, then calls pushApp. A request or download
 * failure sends MSG_STOP.
 */
package cn.allelio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.allelio.sdk.Settings;
import cn.allelio.sdk.cloud.BaseRequest;
import cn.allelio.sdk.cloud.GetPushAppsReq;
import cn.allelio.sdk.cloud.GetPushAppsResp;
import cn.allelio.sdk.db.AppInfos;
import cn.allelio.sdk.db.AppPushInfos;
import cn.allelio.sdk.db.PushRecentInfos;
import cn.allelio.sdk.util.AppInfoUtil;
import cn.allelio.sdk.util.AsyncDownloader;
import cn.allelio.sdk.util.MyLog;
import cn.allelio.sdk.util.NotifycationUtil;
import cn.allelio.sdk.util.PicUtil;

import java.util.ArrayList;

/**
 * 广告，APP推送的服务处理类
 * 
 */
public final class AppPushSvc extends Service {

	private final static String TAG = "AppPushSvc";

	private static final int MSG_RECEIVE_NEW = 0;
	private static final int MSG_PUSH_READY = 1;
	private static final int MSG_STOP = 2;

	Context mContext = null;
	private Thread mWorkThread = null;
	private boolean mRunning = false;
	/**
	 * Written by the request callback and read by the Handler only after the message that follows
	 * the write.
	 */
	ArrayList mPushAppList;
	/**
	 * Set in onNewPushAppReceived, then read when MSG_PUSH_READY records the recent app and when
	 * pushApp builds the notification.
	 */
	AppInfos.InfoItem mApp = null;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECEIVE_NEW:
				// An empty list still stamps the last push time, which TimeoutReceiver compares
				// with today when it resets the daily count.
				if (mPushAppList == null || mPushAppList.size() == 0) {
					MyLog.v(TAG, "no new app , stop");
					Settings.getInstance().setPushAppLastTime(System.currentTimeMillis());
					stopSelf();
					break;
				}
				AppPushInfos.addBatchApps(AppPushSvc.this, mPushAppList);
				onNewPushAppReceived();
				break;
			case MSG_STOP:
				stopSelf();
				break;
			case MSG_PUSH_READY:
				Settings.getInstance().setPushAppLastTime(System.currentTimeMillis());
				long pushCount;
                PushRecentInfos.addRecentApp(mContext, mApp);
				pushCount = Settings.getInstance().getPushAppCount();
				// The count is capped at 3, which is the daily limit TimeoutReceiver checks.
				if (pushCount < 3) {
					pushCount += 1;
					Settings.getInstance().setPushAppCount(pushCount);
				}
				pushApp();
				break;
			}
		}
	};

	/**
	 * A successful download continues to the push, and a failed one stops the service.
	 */
	private AsyncDownloader.ICompleteCallback mDownloadCb = new AsyncDownloader.ICompleteCallback() {
		@Override
		public void complete(int downloadId, boolean success) {
			if (success) {
				mHandler.sendEmptyMessage(MSG_PUSH_READY);
			} else {
				mHandler.sendEmptyMessage(MSG_STOP);
			}
		}
	};

	private AsyncDownloader mDownloader;
	{
		Settings inst = Settings.getInstance();
		String cachePath = inst.getCachePath();
		mDownloader = new AsyncDownloader(cachePath, mDownloadCb);
	}

	final void onNewPushAppReceived() {
		MyLog.v(TAG, "onNewPushAppReceived ......");
		String url;
		Bitmap bmp = null;
		mApp = (AppInfos.InfoItem) mPushAppList.get(0);
		MyLog.v(TAG, "onNewPushAppReceived banner = " + mApp.banner
				+ " icon = " + mApp.logo);

		// The banner is preferred over the logo. A banner is looked up scaled to 100x100, and a
		// logo at full size.
		if (!TextUtils.isEmpty(mApp.banner)) {
			url = mApp.banner;
		} else {
			url = mApp.logo;
		}

		if (!TextUtils.isEmpty(url)) {
			if (TextUtils.isEmpty(mApp.banner)) {
				bmp = PicUtil.getLocalBmpByUrl(url);
			} else {
				bmp = PicUtil.getScaledLocalBmpByUrl(url, 100, 100);
			}
		}

		// The bitmap only decides the path: if it is already local the push goes ahead at once,
		// and otherwise the URL is downloaded and mDownloadCb continues.
		if (bmp != null) {
			mHandler.sendEmptyMessage(MSG_PUSH_READY);
		} else {
			AsyncDownloader.DownloadItem dl = new AsyncDownloader.DownloadItem();
			dl.url = url;
			mDownloader.download(dl);
		}
	}

	final void pushApp() {
		MyLog.v(TAG, "pushing app ...");

		// A type of 1 posts an app recommendation, and any other type posts a web page
		// recommendation.
		if (mApp.type == 1) {
			NotifycationUtil.pushApp(mContext, "应用推荐", mApp);
		} else {
			NotifycationUtil.pushPage(mContext, "网页推荐", mApp);
		}

		MyLog.v(TAG, "msg push ok, stop msg service ");
		mHandler.sendEmptyMessage(MSG_STOP);
	}

	private Runnable mTask = new Runnable() {
		@Override
		public void run() {

			MyLog.v(TAG, "mail task running ......");
			GetPushAppsReq req = new GetPushAppsReq(mContext);
			req.setListener(new BaseRequest.ResponseListener() {
				@Override
				public void onResponse(BaseRequest request) {
					GetPushAppsResp rsp = (GetPushAppsResp) request.getResponse();
					mPushAppList = rsp.getPushAppList();
					// Two AppInfoUtil passes run over the list before it is checked for emptiness.
					// Both the empty and the non-empty case send MSG_RECEIVE_NEW, and the Handler
					// tells them apart.
					AppInfoUtil.getFilteredPushPackages(mContext, mPushAppList);
					AppInfoUtil.getNotRecentApps(mContext, mPushAppList);
					if (mPushAppList == null || mPushAppList.size() == 0) {
						MyLog.v(TAG, "receive no new push apps");
						mHandler.sendEmptyMessage(MSG_RECEIVE_NEW);
						return;
					}
					MyLog.d(TAG, "mPushAppList.size() = "
							+ mPushAppList.size());
					MyLog.v(TAG, "find new push apps");
					mHandler.sendEmptyMessage(MSG_RECEIVE_NEW);
				}

				@Override
				public void onResponseError(BaseRequest request) {
					MyLog.v(TAG, "failed to receive apps, stop ...");
					mHandler.sendEmptyMessage(MSG_STOP);
				}

			});
			req.doRequest();
		}

	};

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		MyLog.v(TAG, "...onCreate...");
		mContext = this;
		// One thread is created per service instance, and it is started in onStartCommand.
		mWorkThread = new Thread(null, mTask, "AppPushSvc");
	}

	@Override
	public final void onDestroy() {
		MyLog.v(TAG, "onDestroy");
		if (mRunning) {
			mRunning = false;
			mWorkThread = null;
		}
		super.onDestroy();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v(TAG, "onStartCommand");
		// mRunning keeps repeated start commands from calling start() twice on the same Thread,
		// which would throw IllegalThreadStateException.
		if (!mRunning && mWorkThread != null) {
			mWorkThread.start();
			mRunning = true;
		}
		return Service.START_STICKY;
	}

}
