/*
 * Runs app downloads as a started and bound service. Each start intent carries an "appid" extra
 * and an action. The app record is looked up, then the download is started, paused, queued, or
 * passed to InstallService if already downloaded. At most three MultiThreadDownload instances run
 * at once; extra requests are stored as waiting and picked up by checkWaitingDownQueue when
 * cleanDownItem frees a slot. Downloaders report back through mHandler messages, which redraw the
 * per-app notification, store progress on the cached Item, notify registered listeners and write
 * status changes. Three maps keyed by app id hold the cached items, notifications and downloaders;
 * cleanDownItem clears an id from all three.
 */
package cn.allelio.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.allelio.sdk.Const;
import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.db.AppManagerInfos.Item;
import cn.allelio.sdk.db.ThreadSence;
import cn.allelio.sdk.ds.NotificationMsg;
import cn.allelio.sdk.ui.BaseAct;
import cn.allelio.sdk.util.AppUtil;
import cn.allelio.sdk.util.MyLog;
import cn.allelio.sdk.util.PicUtil;
import cn.allelio.sdk.util.SDCardUtils;
import cn.allelio.sdk.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DownService extends Service {

	public static final String ACTION_START	= "cn.allelio.sdk.start";
	public static final String ACTION_PAUSE	= "cn.allelio.sdk.pause";
	public static final String ACTION_INSTALL = "cn.allelio.sdk.install";
	public static final String ACTION_DEFAULT = "cn.allelio.sdk.default";
	NotificationManager mNotificationMrg;
	
	/**
	 * Cached notification per app id, so that progress messages redraw the same RemoteViews
	 * instead of building a new notification each time.
	 */
	Map notificationMap = new HashMap();
	
	private Map downloaderMap = new HashMap();
	/**
	 * Cached AppManagerInfos.Item per app id; progress and downTime written here last only as long
	 * as the entry stays in the map.
	 */
	Map appinfoMap = new HashMap();
    private List<OnDownProgressListener> sOnDownProgressListeners = new ArrayList<OnDownProgressListener>();
	
	public static final int MSG_DOWN_UPDATE_PROGRESS = 1;
	public static final int MSG_DOWN_HALF_STOP  	  = 2;
	public static final int MSG_DOWN_PAUSE 		  = 3;
	public static final int MSG_DOWN_BOOT_FAIL 	  = 4;
	public static final int MSG_DOWN_NO_SDCARD = 5;
	
	/**
	 * Receives the MSG_DOWN_* codes, with a NotificationMsg as obj, from the downloaders that
	 * start() creates with this handler.
	 */
	private Handler mHandler = new Handler() { 
        public void handleMessage(Message msg) { 
            switch (msg.what) {
            case MSG_DOWN_UPDATE_PROGRESS:
            {
            	NotificationMsg nmsg = (NotificationMsg)msg.obj;
                if(nmsg != null) {
                	// Percent is truncated, not rounded: downLen 512 of fileSize 2048 gives 0.25
                	// and 25, while 2047 of 2048 gives 99. So 100 is reached only when downLen is
                	// at least fileSize.
                	float f = (float)(nmsg.downLen+0.0f) / (float)nmsg.fileSize;
                	int downp = (int)(100*f);
                	
                	if(downp >= 100) {
                		// The finished case replaces the progress notification with the install
                		// one; listeners are still told the percent below.
                		downSuccess(nmsg.appid);
                	} else {
                    	Notification notification = (Notification) notificationMap.get(nmsg.appid);
                    	if(notification == null) {
                    		notification = setupNotification(nmsg.appid, DownService.ACTION_START);
                    		notificationMap.put(nmsg.appid, notification);
                    	}
                    	RemoteViews mRemoteViews = notification.contentView;     
                        // Resource ids are resolved by name in the running package, so its layout
                        // must define n_status and n_progress.
                        int n_name = getResources().getIdentifier("n_status", "id", getPackageName());                        
                        int n_progress = getResources().getIdentifier("n_progress", "id", getPackageName());

                        mRemoteViews.setTextViewText(n_name, "正在下载...");                        
                        mRemoteViews.setProgressBar(n_progress, 100, downp, false);
                        notification.contentView = mRemoteViews;
                        // The app id doubles as the notification id, so each app has a single
                        // notification slot that every update replaces.
                        mNotificationMrg.notify(nmsg.appid, notification);
                        
                        Item ai = (Item) appinfoMap.get(nmsg.appid);
                        if(ai != null) {
                        	ai.progress = downp;
                        }
                        
                	}

                	notifyAppInfosChanged(nmsg.appid, downp);
                }
                break;
            }
            // All three stop reasons post a paused notification showing the last progress, then
            // call cleanDownItem. That frees the slot and may start a queued item.
            case MSG_DOWN_HALF_STOP:
            case MSG_DOWN_PAUSE:
            case MSG_DOWN_BOOT_FAIL:
            {
            	NotificationMsg nmsg = (NotificationMsg)msg.obj;
                if(nmsg != null) {
                	mNotificationMrg.cancel(nmsg.appid);
                	Notification notification = setupNotification(nmsg.appid, DownService.ACTION_PAUSE);
                	if(notification != null) {
    	                float f = (float)(nmsg.downLen+0.0f) / (float)nmsg.fileSize;
    	            	int downp = (int)(100*f);

                        int n_name = getResources().getIdentifier("n_status", "id", getPackageName());                        
                        int n_progress = getResources().getIdentifier("n_progress", "id", getPackageName());
    	            	
    	                RemoteViews mRemoteViews = notification.contentView;                                                              
    	                mRemoteViews.setTextViewText(n_name, "已暂停");                        
    	                mRemoteViews.setProgressBar(n_progress, 100, downp, false);
                        notification.contentView = mRemoteViews;
                        mNotificationMrg.notify(nmsg.appid, notification);
                	}
                	
                	// status 4: paused
                	if(msg.what == MSG_DOWN_HALF_STOP) {
                		// For MSG_DOWN_PAUSE no status is written here, because clickPause writes
                		// status 4 itself.
                		AppManagerInfos.updateItemStatus(DownService.this, nmsg.appid, 4);
                	} else if(msg.what == MSG_DOWN_BOOT_FAIL) {
                    	Item ai = (Item) appinfoMap.get(nmsg.appid);
                    	
                    	String appname = "下载失败";
                    	// The app name is only available while the item is still cached; otherwise
                    	// the toast shows the generic failure text.
                    	if(ai != null) {
                        	appname = "[" + ai.name + "]下载失败";
                        }
                        Toast.makeText(DownService.this, appname, Toast.LENGTH_LONG).show();
                        AppManagerInfos.updateItemStatus(DownService.this, nmsg.appid, 4);

                    }
                	
                	cleanDownItem(nmsg.appid);

                }

                break;
            }
            case MSG_DOWN_NO_SDCARD:
            {
            	NotificationMsg nmsg = (NotificationMsg)msg.obj;
            	if(nmsg != null) {
            		// This path neither touches the maps nor calls cleanDownItem, so no queued
            		// item is started from here.
            		Toast.makeText(DownService.this, "sdcard不可用", Toast.LENGTH_LONG).show();
            		AppManagerInfos.updateItemStatus(DownService.this, nmsg.appid, 4);
            	}
            	break;
            }
            } 

            super.handleMessage(msg); 
        } 
    };
    
    // Starts the first item waiting in the download queue (status 3), if any.
    private void checkWaitingDownQueue() {
    	// Only the first waiting item is started. It goes through startService, so onStartCommand
    	// re-reads its record and start() checks the slot count again.
    	ArrayList<Item> result = AppManagerInfos.getItems(DownService.this, new int[]{3});
        if(result == null || result.size() == 0) {
        	return;
        }
        
        Intent intent = new Intent(DownService.this, DownService.class);
        intent.setAction(DownService.ACTION_START);
        intent.putExtra("appid", result.get(0).appid);
        startService(intent);
    }
    
    /**
     * The maps are cleared before the queue check, so the freed downloader slot counts as free
     * when the next queued item reaches start().
     */
    final void cleanDownItem(int appid ) {
    	if(appinfoMap != null) {
    		appinfoMap.remove(appid);
    	}
    	if(notificationMap != null) {
    		notificationMap.remove(appid);
        }
        if(downloaderMap != null) {
        	downloaderMap.remove(appid);
        }
        
        checkWaitingDownQueue();
    }
    
    final void notifyAppInfosChanged(int appid, int progress) {
        // Listeners receive the app id and the truncated percent, on the thread that runs
        // mHandler.
        for (OnDownProgressListener list : sOnDownProgressListeners) {
              list.onChanged(appid, progress);        	
            }
   }
     
	
	/**
	 * Builds a new notification on each call from the cached Item (name, logo, downTime) and the
	 * given action. The action must be ACTION_PAUSE, ACTION_START or ACTION_INSTALL, since only
	 * those branches assign notify. The install action makes the content intent start
	 * InstallService; the others open BaseAct.
	 */
	final Notification setupNotification(int appid, String action) {
        Item ai = (Item) appinfoMap.get(appid);
        String appname = "应用";
        
        if(ai != null) {
        	appname = ai.name ;
        }

        
        // The first notification for an item stamps downTime with the current time, so later
        // notifications for it show that same start time. Without a cached item, every call uses
        // the current time.
        long dt = ai != null ? ai.downTime : 0L;
        
        if(dt <= 0L)
        {
        	dt = System.currentTimeMillis();
        	if(ai != null) {
        		ai.downTime = dt;
        	}
        }
        
        String downtime = "";

        // A time from today shows as HH:MM; an older one shows as a full date.
        if(Util.isToday(dt)){
        	downtime = Util.getTimeHHMM(dt);
        }
        else{
        	downtime = Util.getTimeYYYYMMDD(dt);
        }

		CharSequence Title = null;
        RemoteViews mRemoteViews;  
        
        boolean isSignInIntent = false;
        int layoutid = getResources().getIdentifier("fzcmlib_notification_item", "layout", getPackageName());
        mRemoteViews = new RemoteViews(getPackageName(), layoutid);
       
        Intent baseIntent = new Intent(this, BaseAct.class);
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        Notification notify = null;
        
        if(ACTION_PAUSE.equals(action)) {
        	notify = new Notification(2130837504, appname + " 已暂停", System.currentTimeMillis());
            notify.flags |= Notification.FLAG_INSISTENT;
            mRemoteViews.setTextViewText(2131230727, "已暂停");
        } else if(ACTION_START.equals(action)) {
        	notify = new Notification(2130837504, appname + " 开始下载", System.currentTimeMillis());
            notify.flags |= Notification.FLAG_ONGOING_EVENT;

	        mRemoteViews.setTextViewText(getResources().getIdentifier("n_status", "id", getPackageName()), "正在下载...");
        } else if(ACTION_INSTALL.equals(action)) {
        	
        	isSignInIntent = true;
        	notify = new Notification(2130837504, appname + " 下载完成", System.currentTimeMillis());
            notify.flags |= Notification.FLAG_INSISTENT;

	        mRemoteViews.setTextViewText(getResources().getIdentifier("n_status", "id", getPackageName()), "下载完成");
	        // The tap target becomes InstallService with the app id and
	        // InstallService.ACTION_INSTALL, which is what its onStartCommand reads.
	        baseIntent = new Intent(this, InstallService.class);
	        baseIntent.putExtra("appid", appid);
	        baseIntent.setAction(InstallService.ACTION_INSTALL);
        }

        notify.contentView = mRemoteViews;   
        
        Bitmap bitmap = null;
        if(ai != null && !TextUtils.isEmpty(ai.logo)) {
        	// The logo is loaded from a local image by its URL; if that gives no bitmap, the
        	// launcher icon is used.
        	bitmap = PicUtil.getLocalBmpByUrl(ai.logo);
        }

        Title = appname;
        
		
		int n_icon = getResources().getIdentifier("n_icon", "id", getPackageName());
		int ic_launcher = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
        if(bitmap != null){
            mRemoteViews.setImageViewBitmap(n_icon, bitmap);     
        }
        else{
        	mRemoteViews.setImageViewResource(n_icon, ic_launcher);
        }
        	
        
        int n_name = getResources().getIdentifier("n_name", "id", getPackageName());
        int n_downtime = getResources().getIdentifier("n_downtime", "id", getPackageName());
        int n_progress = getResources().getIdentifier("n_progress", "id", getPackageName());
        
        mRemoteViews.setTextViewText(n_name, Title);        
        mRemoteViews.setTextViewText(n_downtime, downtime);  
        
        // The bar starts at zero; every caller then sets the real percent on these RemoteViews.
        mRemoteViews.setProgressBar(n_progress, 100, 0, false);

        PendingIntent pIntent;
        if(isSignInIntent) {
        	// A random request code keeps this PendingIntent from overwriting one made earlier for
        	// another app.
        	pIntent = PendingIntent.getService(this, UUID.randomUUID().hashCode(), baseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
        	pIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), baseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        
        notify.contentIntent = pIntent;
        
		return notify;
	}
	
    /**
     * Returned from onBind so bound clients can reach this instance to register listeners or call
     * start and clickPause directly.
     */
    public class DownServiceBinder
      extends Binder
    {
        public DownService getService() {
            return DownService.this;
          }
        
    }
    /**
     * onChanged receives the app id and the download percent, as passed by notifyAppInfosChanged.
     */
    public static abstract interface OnDownProgressListener
    {
      public abstract void onChanged(int paramInt1, int paramInt2);
    }
    
    
    public void addChangeListener(OnDownProgressListener listener)
    {

        // Removing before adding keeps a listener registered only once and moves it to the end of
        // the call order.
        if (sOnDownProgressListeners.contains(listener)) {
            sOnDownProgressListeners.remove(listener);
          }
        sOnDownProgressListeners.add(listener);
      }
    
    /**
     * Posts a paused notification with the item's last stored progress, asks the running
     * downloader to stop via safeExit, and stores status 4. The maps are left as they are here. If
     * no downloader is registered, only the notification and status change.
     */
    public void clickPause(Item appitem, String action) {
    	int requestcode = appitem.appid;	
    	Notification mNotification = setupNotification(requestcode, action);
        RemoteViews mRemoteViews = mNotification.contentView;
        
    	int n_name = getResources().getIdentifier("n_status", "id", getPackageName());                        
        int n_progress = getResources().getIdentifier("n_progress", "id", getPackageName());
        
    	mRemoteViews.setTextViewText(n_name, "已暂停");                        
    	mRemoteViews.setProgressBar(n_progress, 100, appitem.progress, false);
        
        mNotificationMrg.notify(requestcode, mNotification);
        
        MultiThreadDownload down = (MultiThreadDownload) downloaderMap.get(requestcode);
        if(down != null) {
        	down.safeExit();
        } 
        
    	AppManagerInfos.updateItemStatus(this, requestcode, 4);

    }
    
    /**
     * The order matters: cancel the progress notification, post the install one at 100, report,
     * launch installation, free the slot via cleanDownItem, drop saved thread progress, and
     * finally store status 5.
     */
    protected void downSuccess(int appid) {
    	mNotificationMrg.cancel(appid);
    	Notification notification = setupNotification(appid, DownService.ACTION_INSTALL);
    	
        RemoteViews mRemoteViews = notification.contentView;     
        int n_name = getResources().getIdentifier("n_status", "id", getPackageName());                        
        int n_progress = getResources().getIdentifier("n_progress", "id", getPackageName());

        mRemoteViews.setTextViewText(n_name, "下载完成");                        
        mRemoteViews.setProgressBar(n_progress, 100, 100, false);
        
        notification.contentView = mRemoteViews;
        mNotificationMrg.notify(appid, notification);
        
    	AppUtil.reportAppData(DownService.this, appid, 3);
    	MyLog.onEvent(DownService.this, "_app_download_success");
		
    	AppUtil.luncherInstallService(this, appid, false);
    	
		cleanDownItem(appid);	
        // Deletes the per-thread resume records, so a later download of this app starts from zero.
        ThreadSence.deleteThreadSence(this, appid);
        // status 5: downloaded
    	AppManagerInfos.updateItemStatus(this, appid, 5);

    }
    
    public IBinder onBind(Intent paramIntent)
    {
        return new DownServiceBinder();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
    	mNotificationMrg = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE); 
    }
   
    /**
     * The SD card check comes before any id check, so a missing card is reported even for an
     * invalid id. After a sticky restart the intent is null, appid stays -1, and only the
     * invalid-id report runs when the card is present.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = null ;
        int appid = -1;
		int source = -1;
		if(intent != null) {
			appid = intent.getIntExtra("appid", -1);
			source = intent.getIntExtra("source", -1);
			action = intent.getAction();
		}

		// Source 9 is passed on to AppUtil.updatePushAppManager before any download handling.
		if(source == 9) {
			AppUtil.updatePushAppManager(this, appid, 9);
		}
		
		if(!SDCardUtils.isSDCardEnable()) {
			Message msg = new Message();
        	msg.what = MSG_DOWN_NO_SDCARD;
			NotificationMsg not = new NotificationMsg();
        	not.appid = appid;
        	msg.obj = not;
        	mHandler.sendMessage(msg);
        	
        	AppUtil.reportAppData(this, appid, 4);
    		MyLog.onEvent(this, "_app_no_sdcard");
		} else {
	        if(appid <= 0) {
	        	
	        	AppUtil.reportAppData(this, appid, 4);
    		    MyLog.onEvent(this, "_app_appid_invalid");
	        } else {
	        	Item appitem = AppManagerInfos.getAppInfoByAppid(this, appid);
	        	// An already downloaded item (status 5) skips downloading and goes straight to
	        	// installation.
	        	if(appitem.status == 5) {
	        		AppUtil.luncherInstallService(this, appid, true);
	        	} else {
	    	        if(appinfoMap == null) {
	    	        	appinfoMap = new HashMap();
	    	        }
			        
			        // An already cached Item is kept over the freshly read record, so the progress
			        // and downTime stored on it survive.
			        Item ai = (Item) appinfoMap.get(appid);
			        
			        if(ai == null) {
			        	appinfoMap.put(appid, appitem);
			        	ai = appitem;
			        }
			        
			        AppUtil.reportAppData(this, appid, 1);
			        MyLog.onEvent(this, "_app_clicked");
			        
			        // Items without a package name are silently ignored after the click report.
			        if(ai != null && !TextUtils.isEmpty(ai.pkgName)) {
			        	if(action == ACTION_START) {
			        		start(ai, action);
			        	} else if (action == ACTION_PAUSE) {
			        		clickPause(ai, action);
			        	} else {
			        		AppUtil.reportAppData(this, appid, 4);
			        		MyLog.onEvent(this, "_app_appid_invalid");
			        	}
			        }
	        	}
	        }		
		}
        
        return START_STICKY;
    }
    
    public void removeAllListener()
    {
        if (sOnDownProgressListeners != null)
        	sOnDownProgressListeners.clear();
      }
    
    public void removeChangeListener(OnDownProgressListener listener)
    {
        sOnDownProgressListeners.remove(listener);
      }
    

	/**
	 * The toast is shown even when the request ends up doing nothing or only being queued.
	 */
	public void start(Item appitem, String action) {
		String toastmsg = "已加入下载队列";
		
		Toast.makeText(this, toastmsg, Toast.LENGTH_SHORT).show();
		
		int requestcode = appitem.appid;
		
		if(notificationMap == null) {
        	notificationMap = new HashMap();
        }
		
		// A download that is already running for this app is left as it is.
		MultiThreadDownload running = (MultiThreadDownload) downloaderMap.get(requestcode);
		// A registered downloader marked isPause falls through and is replaced by a new one below.
		if(running != null && !running.isPause) {
			return;
		}
		
		// at most 3 downloads run at the same time
        if(downloaderMap.size() < 3) {
			
			AppUtil.reportAppData(this, requestcode, 2);
    		MyLog.onEvent(this, "_app_start_to_down");
			
        	Notification mNotification = setupNotification(requestcode, action);

	        // Any earlier notification for this app is cancelled, but the new one is not posted
	        // here. It is stored in notificationMap and first shown by the handler on the next
	        // progress message.
	        mNotificationMrg.cancel(requestcode);
	        
	    	MultiThreadDownload.DownItem piitem = new MultiThreadDownload.DownItem();
	    	piitem.appid = requestcode;
	    	piitem.filesize = appitem.filebytesize;
	    	piitem.url = appitem.downurl;
	    	piitem.localDir = Const.DOWNLOAD_PATH;
	    	piitem.fileName = appitem.localPath;
	        
	    	// Saved per-thread records let a paused download resume.
	    	piitem.threadItems = ThreadSence.getThreadSences(this, appitem.appid);
	    	
	    	long downlen = 0L;
	    	
	    	for(int i=0; i<piitem.threadItems.size(); i++) {
	    		downlen += ((ThreadSence.Item) piitem.threadItems.get(i)).downLen;
	    	}
	    	
	    	// Resumed progress is the sum over all threads: for example, 300 and 200 bytes of a
	    	// 1000-byte file give 0.5 and 50.
	    	float f = (float) (downlen + 0.0f) / (float) piitem.filesize;
	    	int downp = (int) (100 * f);
	    	
	        RemoteViews mRemoteViews = mNotification.contentView;     
	        int n_name = getResources().getIdentifier("n_status", "id", getPackageName());                        
	        int n_progress = getResources().getIdentifier("n_progress", "id", getPackageName());

	        mRemoteViews.setTextViewText(n_name, "开始下载");                        
	        mRemoteViews.setProgressBar(n_progress, 100, downp, false);
	        mNotification.contentView = mRemoteViews;
	        notificationMap.put(requestcode, mNotification);
	        
	        try {
				MultiThreadDownload down = new MultiThreadDownload(this, this.mHandler, piitem, 1);
				
				down.download();
				
				if(downloaderMap == null) {
					downloaderMap = new HashMap();
				}

				// The downloader is registered, and the item marked downloading, only if
				// download() returned without an exception.
				downloaderMap.put(requestcode, down);
				
				// status 2: downloading
				AppManagerInfos.updateItemStatus(DownService.this, requestcode, 2);
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "[" + appitem.name + "]下载失败", Toast.LENGTH_LONG).show();
				// status 4: paused
				AppManagerInfos.updateItemStatus(DownService.this, requestcode, 4);
				// A failed start frees its slot and may start the next queued item.
				cleanDownItem(requestcode);
			}
        } else {
        	// status 3: waiting in the download queue
        	AppManagerInfos.updateItemStatus(DownService.this, requestcode, 3);
        }
	}

}
