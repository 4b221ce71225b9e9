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

import dao.DownloadStore;
import dao.SpotlightAdapter;

import entity.DownloadProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import util.ContactStore;
import util.StorageUtil;
import util.TimeUtil;

@SuppressLint("UseSparseArrays")
public class DDService extends Service {
	public class DDBinder extends Binder {
	}
	
	public interface ProgressListener {
		public void onProgress(int appId, int progress);
	}

	private NotificationManager notificationManager;
	private Map<Integer,Notification> notifications = new HashMap<Integer,Notification>();
	private Map<Integer,DownloadTask> tasks = new HashMap<Integer,DownloadTask>();
	private Map<Integer,DownloadStore.DownloadInfo> taskInfos = new HashMap<Integer,DownloadStore.DownloadInfo>();
	
	private List<ProgressListener> listeners = new ArrayList<ProgressListener>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// what 1 reports progress; 2, 3 and 4 end a task; 5 comes from onStartCommand when the
			// sd card is unavailable.
			switch (msg.what) {
			case 1:{
				DownloadProgress info = (DownloadProgress)msg.obj;
				if (info != null){
					// Rounds down, e.g. 512 of 2048 gives 25. Reaching 100 takes the finished path
					// instead of updating the bar.
					int progress = (int)((info.current + 0F) / info.total * 100F);
					if (progress >= 100){
						onDownloadFinished(info.id);
					}
					else {
						Notification notification = notifications.get(info.id);
						if (notification == null){
							notification = buildNotification(info.id, "cn.food.food.start");
							notifications.put(info.id,notification);
						}
						RemoteViews views = notification.contentView;
						views.setTextViewText(R.id.n_status, "正在下载...");
						views.setProgressBar(R.id.n_progress, 100, progress, false);
						notification.contentView = views;
						notificationManager.notify(info.id, notification);
						
						DownloadStore.DownloadInfo cache = taskInfos.get(info.id);
						if (cache != null) {
							cache.progress = progress;
						}
					}
					notifyProgress(info.id, progress);
				}
				break;
			}
			case 2:
			case 3:
			case 4:{
				DownloadProgress info = (DownloadProgress)msg.obj;
				if(info != null) {
					// Cancels and rebuilds with the pause action, so the running notification's
					// ongoing flag is dropped.
					notificationManager.cancel(info.id);
					Notification notification = buildNotification(info.id, "cn.food.food.pause");
					if (notification != null){
						float progress = (info.current + 0F) / info.total * 100F;
						RemoteViews views = notification.contentView;
						views.setTextViewText(R.id.n_status, "已暂停");
						views.setProgressBar(R.id.n_progress, 100, (int)progress, false);
						notification.contentView = views;
						notificationManager.notify(info.id, notification);
					}
					// 2 and 4 both store state 4, and 4 also shows a failure toast naming the
					// download if it is still cached. 3 changes only the notification.
					if(msg.what == 2) {
						DownloadStore.updateState(DDService.this, info.id, 4);
					}else if(msg.what == 4){
						String text = "下载失败";
						DownloadStore.DownloadInfo cache = taskInfos.get(info.id);
						if (cache != null) {
							text = "[" + cache.name + "]下载失败";
						}
						Toast.makeText(DDService.this, text, Toast.LENGTH_LONG).show();
						DownloadStore.updateState(DDService.this, info.id, 4);
					}
					// Frees this id's slot and starts the next queued download.
					removeTask(info.id);
				}
				break;
			}
			case 5:{
				DownloadProgress info = (DownloadProgress)msg.obj;
				if(info != null) {
					Toast.makeText(DDService.this, "sdcard不可用", Toast.LENGTH_LONG).show();
					DownloadStore.updateState(DDService.this, info.id, 4);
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
		ContactStore.recordRequest(this, id);
		if (!StorageUtil.isSdCardAvailable()){
			Message msg = new Message();
			msg.what = 5;
			DownloadProgress msgInfo = new DownloadProgress();
			msgInfo.id = id;
			msg.obj = msgInfo;
			handler.sendMessage(msg);
			return START_STICKY;
		}
		if (id <= 0){
			return START_STICKY;
		}
		DownloadStore.DownloadInfo info = DownloadStore.getInfo(this, id);
		// State 5 means already downloaded: only the flag is set and nothing is fetched again.
		if(info.state == 5){
			ContactStore.setFlag(this, id, true);
		}else {
			if(taskInfos == null) {
				taskInfos = new HashMap<Integer,DownloadStore.DownloadInfo>();
			}
			// An id already in taskInfos is being handled, so any further start or pause intent
			// for it returns here until removeTask clears it.
			DownloadStore.DownloadInfo cacheInfo = taskInfos.get(id);
			if (cacheInfo != null){
				return START_STICKY;
			}
			taskInfos.put(id, info);
			if (info != null && !TextUtils.isEmpty(info.url)){
				if ("cn.food.food.start".equals(action)){
					startDownload(info, action);
				}
				else if ("cn.food.food.pause".equals(action)){
					pauseDownload(info, action);
				}
			}
		}
		return START_STICKY;
	}
	
	public void startDownload(DownloadStore.DownloadInfo info, String action){
		String text = "已加入下载队列";
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		int id = info.id;
		if (notifications == null)
			notifications = new HashMap<Integer,Notification>();
		// Three running tasks at most. Otherwise state 3 marks it queued for startNextQueued.
		if (tasks.size() < 3){
			Notification notification = buildNotification(id, action);
			notificationManager.cancel(id);
			final DownloadTask.DownloadTaskInfo downloadInfo = new DownloadTask.DownloadTaskInfo();
			downloadInfo.id = id;
			downloadInfo.totalSize = info.totalSize;
			downloadInfo.source = info.source;
			downloadInfo.saveDir = FoodConfig.downloadDir;
			downloadInfo.target = info.target;
			downloadInfo.segments = SpotlightAdapter.getSegments(DDService.this, info.id);
			// Bytes already saved across segments give the resume progress, e.g. 300 of 1200 is
			// 25. With nothing saved, ContactStore state 2 is recorded.
			long curSize = 0;
			for(int i = 0; i < downloadInfo.segments.size(); i ++) {
				curSize += downloadInfo.segments.get(i).completeSize;
			}
			if(curSize <= 0) {
				ContactStore.setState(DDService.this, info.id, 2);
			}
			int progress = (int)((curSize + 0F) / downloadInfo.totalSize * 100F);
			RemoteViews views = notification.contentView;
			views.setTextViewText(R.id.n_status, "开始下载");
			views.setProgressBar(R.id.n_progress, 100, progress, false);
			notification.contentView = views;
			notifications.put(id, notification);
			try	{
				// The task reports through handler. If construction throws IOException, the task
				// is not stored and state 2 is not written, but its notification stays in
				// notifications.
				DownloadTask task = new DownloadTask(this, handler, downloadInfo, 1);
				task.start();
				if(tasks == null)
					tasks = new HashMap<Integer,DownloadTask>();
				tasks.put(id, task);
				DownloadStore.updateState(this, id, 2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			// too many running downloads: queue this one
			DownloadStore.updateState(this, id, 3);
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
		ContactStore.setState(this,id,3);
		ContactStore.setFlag(this, id, false);
		removeTask(id);
		SpotlightAdapter.deleteSegments(this, id);
		DownloadStore.updateState(this, id, 5);
	}

	public void pauseDownload(DownloadStore.DownloadInfo info, String action){
		int id = info.id;
		//下载终止
		Notification notification = buildNotification(id, action);
		RemoteViews views = notification.contentView;
		views.setTextViewText(R.id.n_status, "已暂停");
		views.setProgressBar(R.id.n_progress, 100, info.progress, false);
		notificationManager.notify(id, notification);
		DownloadTask task = tasks.get(id);
		if(task != null) task.pause();
		DownloadStore.updateState(this, id, 4);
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
		ArrayList<DownloadStore.DownloadInfo> queuedList = DownloadStore.getInfosByState(this, new int[] {3});
		if(queuedList == null || queuedList.size() == 0) return;
		Intent service = new Intent(this,DDService.class);
		service.setAction("cn.food.food.start");
		service.putExtra("foodid", queuedList.get(0).id);
		startService(service);
	}
	
	/**
	 * Builds the notification for a pause, start or install action, using the cached info for
	 * name, time and icon.
	 */
	private Notification buildNotification(int id, String action){
		Notification notification = null;
		DownloadStore.DownloadInfo info = taskInfos.get(id);
		String name = info == null ? "应用" : info.name;
		long now = info.time;
		// Stores the first build time in the cached info so later rebuilds show the same time.
		// Today's entries show the time, older ones the date.
		if (now <= 0){
			now = System.currentTimeMillis();
			info.time = now;
		}
		String date = "";
		if (TimeUtil.isToday(now)){
			date = TimeUtil.formatTime(now);
		}else{
			date = TimeUtil.formatDate(now);
		}
		//要显示的内容
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.food_call_item);
		Intent intent = new Intent(this, EmptyService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		boolean openActivity = true;
		if("cn.food.food.pause".equals(action)){
			//暂停
			notification = new Notification(R.drawable.food_luck, name + " 已暂停", System.currentTimeMillis());
			notification.flags|= Notification.FLAG_INSISTENT;
			views.setTextViewText(R.id.n_status, "已暂停");
		}else if("cn.food.food.start".equals(action)){
			//开始或继续
			notification = new Notification(R.drawable.food_luck, name + " 开始下载", System.currentTimeMillis());
			// Ongoing, so the running download's notification cannot be swiped away.
			notification.flags|= Notification.FLAG_ONGOING_EVENT;
			views.setTextViewText(R.id.n_status, "正在下载...");
		}else if("cn.food.food.install".equals(action)){
			notification = new Notification(R.drawable.food_luck, name + " 下载完成", System.currentTimeMillis());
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
		if (!TextUtils.isEmpty(info.picUrl)){
			// Icon is picUrl's folder plus icon.jpg, e.g. a/b/pic.png gives a/b/icon.jpg.
			String icon = info.picUrl.substring(0,info.picUrl.lastIndexOf("/"));
			icon += "/icon.jpg";
			Picasso.with(getApplicationContext()).load(icon).into(views, 
	                R.id.n_icon, info.id, notification);
		}
		else {
			Picasso.with(getApplicationContext()).load(R.drawable.food_luck).into(views, 
	                R.id.n_icon, info.id, notification);
		}
		views.setTextViewText(R.id.n_name, name);
		views.setTextViewText(R.id.n_ddtime, date);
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
