/*
 * Awards points for trying a newly installed app. When a package is added, it is looked up in a
 * cached map of offered apps; if found, an observer on a shared pool polls once a second whether
 * that package is in the foreground. Twenty foreground polls send a points request whose reply is
 * shown as a toast, while ten polls elsewhere end the watch without a reward. Observers are
 * tracked per package in a static map, guarded by a string-literal lock.
 */
package com.pelsaro.allelio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.allelio.sdk.factory.AlleLio;

import com.pelsaro.allelio.net.http.HttpRequestApiImpl;
import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.net.http.bean.PointsBean;
import com.pelsaro.allelio.util.AppUtils;
import com.pelsaro.allelio.util.AsyncTask;
import com.pelsaro.allelio.util.FileUtils;
import com.pelsaro.allelio.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用安装广播接收器 
 */
public class AppInstallReceiver extends BroadcastReceiver {
	
	private static final String TAG = AppInstallReceiver.class.getSimpleName();
	
	/** 运行应用最大的计数时间 **/
	private static final int APP_RUNTIME = 20;//20秒
	/** 运行应用最大的超时时间 **/
	private static final int APP_OVERTIME = 10;//10秒
	/** 最大工作线程数 **/
	private static final int MAX_WORK_THREAD = 15;
	/** 注册查询进程运行状态的线程 **/
	private static final ExecutorService executor = Executors.newFixedThreadPool(MAX_WORK_THREAD);
	/** 应用观察者的集合 **/
	private static final Map observerMap = new HashMap();
	/** 处理器句柄 **/
	private static final Handler handler = new Handler();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// onReceive runs on the main thread, so reading the cache file and registering the
			// observer happen on a separate thread.
			new Thread() {
				public void run() {
					String pkName = intent.getData().getSchemeSpecificPart();
					// String literals are interned, so this block and the one at the end of
					// AppObserver.run lock the same object. A new observer for the same package
					// replaces the existing map entry.
					synchronized ("app_info_cache_lock") {
						Map appInfoMap = (Map) FileUtils.readLocalObject(context, "app_info.cache");
						AppBean bean = appInfoMap == null ? null : (AppBean) appInfoMap.get(pkName);
						// A null cache or a package missing from it ends here, so installs that
						// are not in the cache earn nothing.
						if (bean == null) return;
						AppObserver observer = new AppObserver(context, pkName, bean.score);
						observerMap.put(pkName, observer);
						executor.execute(observer);
					}
				}
			}.start();
		}
	}
	
	class AppObserver implements Runnable {
		private boolean isRunning = true;
		private final String pkName;
		private final int score;
		private final Context context;
		private int appRuntime = 0;
		private int appOvertime = 0;
		
		public AppObserver(Context context, String pkName, int score) {
			this.context = context;
			this.pkName = pkName;
			this.score = score;
		}
		
		public boolean isRunning() {
			return isRunning;
		}
		
		@Override
		public void run() {
			String activityPkName = null;
			while(isRunning) {
				if(Utils.hasLollipop()) {
					activityPkName = AppUtils.getCurrentActiveAppPkNameL(context);
				} else {
					activityPkName = AppUtils.getCurrentActiveAppPkName(context);
				}
				// The counts are cumulative, not consecutive, and whichever limit is reached first
				// decides. For example, 9 seconds away followed by 20 in front still earns the
				// reward.
				if(activityPkName != null && activityPkName.equals(pkName)) {
					appRuntime ++;
				} else {
					appOvertime ++;
				}
				if(appRuntime >= APP_RUNTIME) {
					stop();
					//奖励积分
					new AddScoreTask(context, pkName, score).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
					break;
				}
				if(appOvertime >= APP_OVERTIME) {
					//超时
					stop();
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {}
			}
			synchronized ("app_info_cache_lock") {
				// The entry is removed only if it still points to this observer, so an observer
				// registered later for the same package stays tracked.
				if (observerMap.get(pkName) == this) {
					observerMap.remove(pkName);
				}
			}
		}
		
		public void stop() {
			this.isRunning = false;
		}
	}
	
	class AddScoreTask extends AsyncTask<String, Void, PointsBean> {
		
		private final Context context;
		private final String pkName;
		private final int score;
		
		public AddScoreTask(Context context, String pkName, int score) {
			this.context = context;
			this.pkName = pkName;
			this.score = score;
		}

		@Override
		protected PointsBean doInBackground(String... params) {
			PointsBean pb = null;
			try {
				pb = new HttpRequestApiImpl().addPoints(AlleLio.getInstance(context).getMobileData(), 
						score, pkName);
			} catch (Exception e) {
				Log.e(TAG, "addPoints failed for " + pkName, e);
			}
			return pb;
		}
		
		@Override
		protected void onPostExecute(PointsBean result) {
			// Status 1 shows a success toast, and a failure with a message shows that message. A
			// null reply shows a generic failure toast, while a failure without a message shows
			// nothing.
			if(result != null && result.status == 1) {
				//积分奖励成功
				Toast.makeText(context, "已获得积分", Toast.LENGTH_SHORT).show();
			} else {
				if(result != null && result.msg != null) {
					Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
				} else if(result == null) {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
