package cn.renrarel.food;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.renrarel.R;

import com.squareup.picasso.Picasso;

import cn.allelio.sdk.Const;
import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.db.ThreadSence;
import cn.allelio.sdk.ds.NotificationMsg;
import cn.allelio.sdk.service.MultiThreadDownload;
import cn.allelio.sdk.util.AppUtil;
import cn.allelio.sdk.util.SDCardUtils;
import cn.allelio.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("UseSparseArrays")
public class DDService extends Service {
	public class DDBinder extends Binder {
	}
	
	public interface ProgressListener {
		public void onProgress(int appId, int progress);
	}

	private NotificationManager notificationManager;
	private Map<Integer,Notification> notifications = new HashMap<Integer,Notification>();
	private Map<Integer,MultiThreadDownload> tasks = new HashMap<Integer,MultiThreadDownload>();
	private Map<Integer,AppManagerInfos.Item> taskInfos = new HashMap<Integer,AppManagerInfos.Item>();
	
	private List<ProgressListener> listeners = new ArrayList<ProgressListener>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// what 1 reports progress; 2, 3 and 4 end a task; 5 comes from onStartCommand when the
			// sd card is unavailable.
			switch (msg.what) {
			case 1:{
				NotificationMsg info = (NotificationMsg)msg.obj;
				if (info != null){
					// Rounds down, e.g. 512 of 2048 gives 25. Reaching 100 takes the finished path
					// instead of updating the bar.
					int progress = (int)((info.downLen + 0F) / info.fileSize * 100F);
					if (progress >= 100){
						onDownloadFinished(info.appid);
					}
					else {
						Notification notification = notifications.get(info.appid);
						if (notification == null){
							notification = buildNotification(info.appid, "cn.food.food.start");
							notifications.put(info.appid,notification);
						}
						RemoteViews views = notification.contentView;
						views.setTextViewText(R.id.n_status, "正在下载...");
						views.setProgressBar(R.id.n_progress, 100, progress, false);
						notification.contentView = views;
						notificationManager.notify(info.appid, notification);
						
						AppManagerInfos.Item cache = taskInfos.get(info.appid);
						if (cache != null) {
							cache.progress = progress;
						}
					}
					notifyProgress(info.appid, progress);
				}
				break;
			}
			case 2:
			case 3:
			case 4:{
				NotificationMsg info = (NotificationMsg)msg.obj;
				// A stop is reported more than once (the progress timer and each worker): only the
				// first finds the task, later ones leave its notification as it is.
				if(info != null && taskInfos.containsKey(info.appid)) {
					// Cancels and rebuilds with the pause action, so the running notification's
					// ongoing flag is dropped.
					notificationManager.cancel(info.appid);
					Notification notification = buildNotification(info.appid, "cn.food.food.pause");
					if (notification != null){
						float progress = (info.downLen + 0F) / info.fileSize * 100F;
						RemoteViews views = notification.contentView;
						views.setTextViewText(R.id.n_status, "已暂停");
						views.setProgressBar(R.id.n_progress, 100, (int)progress, false);
						notification.contentView = views;
						notificationManager.notify(info.appid, notification);
					}
					// 2 and 4 both store state 4, and 4 also shows a failure toast naming the
					// download if it is still cached. 3 changes only the notification.
					if(msg.what == 2) {
						AppManagerInfos.updateItemStatus(DDService.this, info.appid, 4);
					}else if(msg.what == 4){
						String text = "下载失败";
						AppManagerInfos.Item cache = taskInfos.get(info.appid);
						if (cache != null) {
							text = "[" + cache.name + "]下载失败";
						}
						Toast.makeText(DDService.this, text, Toast.LENGTH_LONG).show();
						AppManagerInfos.updateItemStatus(DDService.this, info.appid, 4);
					}
					// Frees this id's slot and starts the next queued download.
					removeTask(info.appid);
				}
				break;
			}
			case 5:{
				NotificationMsg info = (NotificationMsg)msg.obj;
				if(info != null) {
					Toast.makeText(DDService.this, "sdcard不可用", Toast.LENGTH_LONG).show();
					AppManagerInfos.updateItemStatus(DDService.this, info.appid, 4);
				}
				break;
			}
			}
			super.handleMessage(msg);
		};
	};
	
	private void notifyProgress(int appId, int progress) {
		for (ProgressListener listener : listeners) {
			listener.onProgress(appId, progress);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager)this.getSystemService(Service.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DDBinder();
	}

	/**
	 * The "foodid" extra selects the download. A null intent leaves id -1, which returns after the
	 * storage check. Storage is checked first, so message 5 can carry -1.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		int id = -1;
		String action = "cn.food.food.default";
		if (intent != null){
			id = intent.getIntExtra("foodid", -1);
			action = intent.getAction();
		}
		AppUtil.updatePushAppManager(this, id, 9);
		if (!SDCardUtils.isSDCardEnable()){
			Message msg = new Message();
			msg.what = 5;
			NotificationMsg msgInfo = new NotificationMsg();
			msgInfo.appid = id;
			msg.obj = msgInfo;
			handler.sendMessage(msg);
			return START_STICKY;
		}
		if (id <= 0){
			return START_STICKY;
		}
		AppManagerInfos.Item info = AppManagerInfos.getAppInfoByAppid(this, id);
		// State 5 means already downloaded: only the flag is set and nothing is fetched again.
		if(info.status == 5){
			AppUtil.luncherInstallService(this, id, true);
		}else {
			if(taskInfos == null) {
				taskInfos = new HashMap<Integer,AppManagerInfos.Item>();
			}
			// An id already in taskInfos is being handled: a pause for it pauses that download,
			// any other intent for it returns here until removeTask clears it.
			AppManagerInfos.Item cacheInfo = taskInfos.get(id);
			if (cacheInfo != null){
				if ("cn.food.food.pause".equals(action)) pauseDownload(cacheInfo, action);
				return START_STICKY;
			}
			if (info != null && !TextUtils.isEmpty(info.downurl)){
				if ("cn.food.food.start".equals(action)){
					taskInfos.put(id, info);
					startDownload(info, action);
				}
				else if ("cn.food.food.pause".equals(action)){
					taskInfos.put(id, info);
					pauseDownload(info, action);
				}
			}
		}
		return START_STICKY;
	}
	
	public void startDownload(AppManagerInfos.Item info, String action){
		String text = "已加入下载队列";
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		int id = info.appid;
		if (notifications == null)
			notifications = new HashMap<Integer,Notification>();
		// Three running tasks at most. Otherwise state 3 marks it queued for startNextQueued.
		if (tasks.size() < 3){
			Notification notification = buildNotification(id, action);
			notificationManager.cancel(id);
			final MultiThreadDownload.DownItem downloadInfo = new MultiThreadDownload.DownItem();
			downloadInfo.appid = id;
			downloadInfo.filesize = info.filebytesize;
			downloadInfo.url = info.downurl;
			downloadInfo.localDir = Const.DOWNLOAD_PATH;
			downloadInfo.fileName = info.localPath;
			downloadInfo.threadItems = ThreadSence.getThreadSences(DDService.this, info.appid);
			// Bytes already saved across segments give the resume progress, e.g. 300 of 1200 is
			// 25. With nothing saved, ContactStore state 2 is recorded.
			long curSize = 0;
			for(int i = 0; i < downloadInfo.threadItems.size(); i ++) {
				curSize += ((ThreadSence.Item) downloadInfo.threadItems.get(i)).downLen;
			}
			if(curSize <= 0) {
				AppUtil.reportAppData(DDService.this, info.appid, 2);
			}
			int progress = (int)((curSize + 0F) / downloadInfo.filesize * 100F);
			RemoteViews views = notification.contentView;
			views.setTextViewText(R.id.n_status, "开始下载");
			views.setProgressBar(R.id.n_progress, 100, progress, false);
			notification.contentView = views;
			notifications.put(id, notification);
			try	{
				// The task reports through handler. If starting it throws, the task
				// is not stored and state 2 is not written, but its notification stays in
				// notifications.
				MultiThreadDownload task = new MultiThreadDownload(this, handler, downloadInfo, 1);
				task.download();
				if(tasks == null)
					tasks = new HashMap<Integer,MultiThreadDownload>();
				tasks.put(id, task);
				AppManagerInfos.updateItemStatus(this, id, 2);
			} catch (Exception e) {
				e.printStackTrace();
				taskInfos.remove(id);
			}
		}
		else {
			// too many running downloads: queue this one; startNextQueued's start finds it free
			taskInfos.remove(id);
			AppManagerInfos.updateItemStatus(this, id, 3);
		}
	}
	
	/**
	 * removeTask may start the next queued download before segments are deleted. State 5 is what
	 * onStartCommand checks to skip downloading again.
	 */
	protected void onDownloadFinished(int id) {
		notificationManager.cancel(id);
		Notification notification = buildNotification(id, "cn.food.food.install");
		RemoteViews views = notification.contentView;
		views.setTextViewText(R.id.n_status, "下载完成");
		views.setProgressBar(R.id.n_progress, 100, 100, false);
		notification.contentView = views;
		notificationManager.notify(id, notification);
		AppUtil.reportAppData(this,id,3);
		AppUtil.luncherInstallService(this, id, false);
		removeTask(id);
		ThreadSence.deleteThreadSence(this, id);
		AppManagerInfos.updateItemStatus(this, id, 5);
	}

	public void pauseDownload(AppManagerInfos.Item info, String action){
		int id = info.appid;
		//下载终止
		Notification notification = buildNotification(id, action);
		RemoteViews views = notification.contentView;
		views.setTextViewText(R.id.n_status, "已暂停");
		views.setProgressBar(R.id.n_progress, 100, info.progress, false);
		notificationManager.notify(id, notification);
		MultiThreadDownload task = tasks.get(id);
		// A download that is not running (queued or paused) sends no stop report: its id leaves
		// taskInfos here, so a later start starts it.
		if(task != null) task.pause();
		else taskInfos.remove(id);
		AppManagerInfos.updateItemStatus(this, id, 4);
	}
	
	private void removeTask(int id){
		if(taskInfos != null)
			taskInfos.remove(id);
		if(notifications != null)
			notifications.remove(id);
		if (tasks != null)
			tasks.remove(id);
		startNextQueued();
	}

	/**
	 * Starts only the first queued entry through a new start intent. Each later removeTask pulls
	 * the next one.
	 */
	private void startNextQueued() {
		ArrayList<AppManagerInfos.Item> queuedList = AppManagerInfos.getItems(this, new int[] {3});
		if(queuedList == null || queuedList.size() == 0) return;
		Intent service = new Intent(this,DDService.class);
		service.setAction("cn.food.food.start");
		service.putExtra("foodid", queuedList.get(0).appid);
		startService(service);
	}
	
	/**
	 * Builds the notification for a pause, start or install action, using the cached info for
	 * name, time and icon.
	 */
	private Notification buildNotification(int id, String action){
		Notification notification = null;
		AppManagerInfos.Item info = taskInfos.get(id);
		String name = info == null ? "应用" : info.name;
		long now = info == null ? 0 : info.downTime;
		// Stores the first build time in the cached info so later rebuilds show the same time; a
		// download no longer cached shows the current time. Today's entries show the time, older
		// ones the date.
		if (now <= 0){
			now = System.currentTimeMillis();
			if (info != null) info.downTime = now;
		}
		String date = "";
		if (Util.isToday(now)){
			date = Util.getTimeHHMM(now);
		}else{
			date = Util.getTimeYYYYMMDD(now);
		}
		//要显示的内容
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.fzcmlib_notification_item);
		Intent intent = new Intent(this, EmptyService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		boolean openActivity = true;
		if("cn.food.food.pause".equals(action)){
			//暂停
			notification = new Notification(R.drawable.ic_launcher, name + " 已暂停", System.currentTimeMillis());
			notification.flags|= Notification.FLAG_INSISTENT;
			views.setTextViewText(R.id.n_status, "已暂停");
		}else if("cn.food.food.start".equals(action)){
			//开始或继续
			notification = new Notification(R.drawable.ic_launcher, name + " 开始下载", System.currentTimeMillis());
			// Ongoing, so the running download's notification cannot be swiped away.
			notification.flags|= Notification.FLAG_ONGOING_EVENT;
			views.setTextViewText(R.id.n_status, "正在下载...");
		}else if("cn.food.food.install".equals(action)){
			notification = new Notification(R.drawable.ic_launcher, name + " 下载完成", System.currentTimeMillis());
			notification.flags|= Notification.FLAG_INSISTENT;
			views.setTextViewText(R.id.n_status, "下载完成");
			// Tapping the finished notification starts IService with the install action and id
			// instead of opening an activity.
			intent = new Intent(this, IService.class);
			intent.putExtra("foodid", id);
			intent.setAction("cn.food.food.install");
			openActivity = false;
		}
		notification.contentView = views;
		if (info != null && !TextUtils.isEmpty(info.logo)){
			// Icon is picUrl's folder plus icon.jpg, e.g. a/b/pic.png gives a/b/icon.jpg.
			String icon = info.logo.substring(0,info.logo.lastIndexOf("/"));
			icon += "/icon.jpg";
			Picasso.with(getApplicationContext()).load(icon).into(views, 
	                R.id.n_icon, info.appid, notification);
		}
		else {
			Picasso.with(getApplicationContext()).load(R.drawable.ic_launcher).into(views, 
	                R.id.n_icon, id, notification);
		}
		views.setTextViewText(R.id.n_name, name);
		views.setTextViewText(R.id.n_downtime, date);
		views.setProgressBar(R.id.n_progress, 100, 0, false);
		if (openActivity){
			// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
			// not overwrite another download's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(
					this,
					UUID.randomUUID().hashCode(),
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}
		else {
			PendingIntent contentIntent = PendingIntent.getService(
					this,
					UUID.randomUUID().hashCode(),
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
		}
		return notification;
	}
}
