package cn.renrarel.fzcmlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.allelio.sdk.Settings;
import cn.allelio.sdk.cloud.BaseRequest;
import cn.allelio.sdk.cloud.GetPushAppsReq;
import cn.allelio.sdk.cloud.GetPushAppsResp;
import cn.allelio.sdk.db.AppInfos;
import cn.renrarel.AppSettings;
import cn.renrarel.util.BitmapCache;
import cn.renrarel.util.DownloadTask;
import cn.renrarel.util.NotifyUtils;
import cn.renrarel.util.PushListener;
import cn.renrarel.util.PushSender;

import java.util.List;

//消息推送的后台服务
public final class PagePushSvc extends Service {
	  Context context = null;						// 引用
	  private Thread thread = null;				// 工作线程
	  private boolean running = false;				// 是否在工作

	  Settings pageConfig = null;
	  AppInfos.InfoItem pushPage = null;	

	  List pushPages; //消息信息
	  
	  Handler handler = new PagePushHandler(this);

	  private PushListener pushListener = new PagePushListener(this);

	  PushSender pushSender = new PushSender(AppSettings.getInstance().getExecutor(),pushListener);
	  
	  private Runnable worker = new PagePushWorker(this);

	  // 取第一条推送页面，图片已缓存则直接处理，否则先下载图片
	  static void onNewPushPageReceived(PagePushSvc svc)
	  {
	    // Only the first entry of pushPages is handled. An empty list goes straight to message 2,
	    // the same message sent after a notification is shown.
	    if(svc.pushPages.size() > 0)
	    {
	      svc.pushPage = (AppInfos.InfoItem) svc.pushPages.get(0);
	      new StringBuilder("onNewPushPageReceived banner = ").append(svc.pushPage.banner).append(" icon = ").append(svc.pushPage.logo);

	      String imageUrl;
	      // The banner takes priority, and the icon is used only when the banner is empty. If both
	      // are empty, no cache lookup is made and a download task with an empty url is queued.
	      if(TextUtils.isEmpty(svc.pushPage.banner)){
	        imageUrl = svc.pushPage.logo;
	      }else{
	        imageUrl = svc.pushPage.banner;
	      }

	      Bitmap bitmap = null;
	      if(!TextUtils.isEmpty(imageUrl)){
	        // A banner is loaded scaled to 100x100, while an icon is loaded at its full size.
	        if(TextUtils.isEmpty(svc.pushPage.banner)){
	          bitmap = BitmapCache.getBitmap(imageUrl);
	        }else{
	          bitmap = BitmapCache.loadScaledBitmap(imageUrl, 100, 100);
	        }
	      }

	      // A cached image means message 1 can be sent right away. Otherwise a type 1 download is
	      // queued, and its result comes back through pushListener.
	      if(bitmap != null){
	        svc.handler.sendEmptyMessage(1);
	      }else{
	        DownloadTask task = new DownloadTask();
	        task.url = imageUrl;
	        task.type = 1;
	        svc.pushSender.send(task.url, task.type);
	      }
	    }
	    else
	    {
	      svc.handler.sendEmptyMessage(2);
	    }
	  }

	  static void showPageNotification(PagePushSvc svc)
	  {
	    NotifyUtils.showPushPage(svc.context, "网页推荐", svc.pushPage);
	    svc.handler.sendEmptyMessage(2);
	  }
	  
	  @Override
	  public final IBinder onBind(Intent intent)
	  {
	    return null;
	  }

	  @Override
	  public final void onCreate()
	  {
	    context = this;

	    thread = new Thread(null, worker, "PagePushSvc");

	  }

	  @Override
	  public final void onDestroy()
	  {
	    if(running)
	    {
	      running = false;
	      thread = null;
	    }
	    super.onDestroy();
	  }


	  @Override
	  public final int onStartCommand(Intent intent, int flags, int startId)
	  {
	    // The thread is built once in onCreate, and a Thread can be started only once. The running
	    // flag keeps repeated start commands from starting it again. After onDestroy the thread is
	    // null, so this block is skipped.
	    if(!running && thread != null)
	    {
	      thread.start();
	      running = true;
	    }
	    // START_STICKY asks the system to recreate the service if it is killed.
	    return START_STICKY;
	  }

	  /** What the service's steps tell it: 0 the pushes are loaded, 1 the picture is there, 2 stop. */
	  static final class PagePushHandler extends Handler {
	    private final PagePushSvc svc;

	    PagePushHandler(PagePushSvc svc) {
	      super(Looper.getMainLooper());
	      this.svc = svc;
	    }

	    @Override
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	      case 0:
	        onNewPushPageReceived(svc);
	        break;
	      case 1:
	        showPageNotification(svc);
	        break;
	      case 2:
	        svc.stopSelf();
	        break;
	      }
	    }
	  }

	  /** The picture fetch's end: shown once it is there, else the service stops. */
	  static final class PagePushListener implements PushListener {
	    private final PagePushSvc svc;

	    PagePushListener(PagePushSvc svc) {
	      this.svc = svc;
	    }

	    @Override
	    public void onPushed(int id, boolean ok) {
	      svc.handler.sendEmptyMessage(ok ? 1 : 2);
	    }
	  }

	  /** Loads the pages to push, as the bundled SDK's AppPushSvc loads its pushes (its settings, its "push" request). */
	  static final class PagePushWorker implements Runnable {
	    private final PagePushSvc svc;

	    PagePushWorker(PagePushSvc svc) {
	      this.svc = svc;
	    }

	    @Override
	    public void run() {
	      Settings.createInstance(svc.context);
	      svc.pageConfig = Settings.getInstance();
	      GetPushAppsReq req = new GetPushAppsReq(svc.context);
	      req.setListener(new BaseRequest.ResponseListener() {
	        @Override
	        public void onResponse(BaseRequest request) {
	          svc.pushPages = ((GetPushAppsResp) request.getResponse()).getPushAppList();
	          svc.handler.sendEmptyMessage(svc.pushPages == null ? 2 : 0);
	        }

	        @Override
	        public void onResponseError(BaseRequest request) {
	          svc.handler.sendEmptyMessage(2);
	        }
	      });
	      req.doRequest();
	    }
	  }

	}
