/*
 * Installs or opens an app named by the "appid" extra of a start intent, depending on the action,
 * then stops itself. onStartCommand records the id in appIds and calls doActoin at once. doActoin
 * looks up the record, acts, removes the id, and schedules stopServiceRunnable 500 ms later.
 * Rescheduling on each request means the service stops 500 ms after the last one, and only if no
 * id is still pending.
 */
package cn.allelio.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.util.AppUtil;
import cn.allelio.sdk.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class InstallService  extends Service{
	
	private static final String TAG="InstallService";
	public static final String ACTION_INSTALL = "cn.allelio.sdk.install";
	public static final String ACTION_OPEN = "cn.allelio.sdk.open";
	
	/**
	 * Holds ids from onStartCommand until doActoin has handled them; the stop check relies on it
	 * being empty.
	 */
	List appIds = new ArrayList(1);
	
	private Handler mHandler = new Handler();
	// Stops the service once no app ids are pending.
	private Runnable stopServiceRunnable = new Runnable()
    {
      public void run()
      {
        if (appIds.size() == 0) {
          stopSelf();
        }
      }
    };
    
    public IBinder onBind(Intent paramIntent)
    {
    	return null;
    }
  
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    private void doActoin(String action ,Integer id){
    	AppManagerInfos.Item ai = AppManagerInfos.getAppInfoByAppid(this, id);
    	
    	if(ai == null || TextUtils.isEmpty(ai.pkgName)){
    		// The id is an Integer, so this removes that value rather than the element at that
    		// index.
    		appIds.remove(id);
    		// Removing before posting keeps at most one stop check pending.
    		mHandler.removeCallbacks(stopServiceRunnable);
    		mHandler.postDelayed(stopServiceRunnable, 500L);
    		return;
    	} else{
    		if(ACTION_INSTALL.equals(action)){
    			//安装
    			MyLog.d(TAG, "install download file");
    			AppUtil.installApp(this, id);
    		}else if(ACTION_OPEN.equals(action)){
    			//打开
    			AppUtil.startAPP(this, ai.pkgName);
    		}
  
    		appIds.remove(id);
    		mHandler.removeCallbacks(stopServiceRunnable);
    		mHandler.postDelayed(stopServiceRunnable, 500L);
    	}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	MyLog.d(TAG,"onStartCommand");
        int id = -1;
        String action = null;
    	if(intent != null){
    		// A missing extra gives 0, which the id check below treats as invalid, like the -1
    		// used for a null intent.
    		id = intent.getIntExtra("appid", 0);
    		action = intent.getAction();
    	}
    	
    	if(id <= 0){
    		MyLog.d(TAG,"invalide appid");
    	}else {
    		appIds.add(id);

    		doActoin(action, id);

    	}
    	
        return START_STICKY;
    }

}
