/*
 * Single entry point of the SDK, built on the first getInstance call and kept in a static field.
 * Building it sets up the shared image loader, starts DownloadService, creates the DownloadManager
 * and saves a cache directory and the screen metrics into Settings. init must then supply the
 * developer app id and channel: consumePoints, queryPoints and showOffers check for both and
 * return after a toast when either is missing, while showBanner does not check. getMobileData
 * builds a JSON description of the device and app once and keeps the string.
 */
package cn.allelio.sdk.factory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.allelio.sdk.Settings;
import cn.allelio.sdk.ui.widget.BannerView;
import cn.allelio.sdk.util.AlarmUtil;
import cn.allelio.sdk.util.MyLog;

import com.pelsaro.allelio.download.DownloadManager;
import com.pelsaro.allelio.download.DownloadService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelsaro.allelio.listener.LCListener.PointsListener;
import com.pelsaro.allelio.task.PointsTask;
import com.pelsaro.allelio.ui.activity.OffersActivity;
import com.pelsaro.allelio.util.AsyncTask;
import com.pelsaro.allelio.util.DeviceUtils;

import java.io.File;

import org.json.JSONObject;

public class AlleLio {

	private static final String TAG = AlleLio.class.getSimpleName();
	
	/**
	 * Set on the first getInstance call; the Context given then is the one kept, and the arguments
	 * of later calls are ignored.
	 */
	private static AlleLio INSTANCE;
	
	private Context context;
	private DownloadManager downloadManager;

	/**
	 * 开发者申请的APP id
	 */
	private String appId;
	
	/**
	 * 渠道编号
	 */
	private String appChannel;
	
	/**
	 * 手机数据
	 */
	private String mobileData;


	private AlleLio(Context context) {

		this.context = context;

		initImageLoader();

		// The constructor runs once, so the service is started only on the first getInstance call.
		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		context.startService(intent);
		downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		downloadManager.setAccessAllDownloads(true);
		setWork(context);
	}

	public static AlleLio getInstance(Context context){
		
		if(INSTANCE == null){
			INSTANCE = new AlleLio(context);
		}
		return INSTANCE;
	}
	
	/**
	 * 是否需要初始化<br>
	 * 返回true为需要初始化<br>
	 * 返回false为不需要初始化
	 */
	private boolean isNeedInit(){
		// True while init has not set both appId and appChannel; each blocked call shows a long
		// toast again.
		if(null == appId || null == appChannel){
			Toast.makeText(context, "SDK需要初始化", Toast.LENGTH_LONG).show();
			return true;
		}
		return false;	
	}
	

	/**
	 * Makes sure Settings exists, then saves a cache directory path ending in '/' and the display
	 * density and pixel size.
	 */
	private void setWork(Context context) {
		Settings settings = Settings.getInstance();
		if (settings == null) {
			Settings.createInstance(context);
			settings = Settings.getInstance();
		}
		String sCashPath = "";
		File cashFilesPath = context.getFilesDir();
		// The files dir is the fallback, e.g. /data/data/pkg/files becomes /data/data/pkg/files/;
		// if neither directory exists, an empty string is saved.
		if (cashFilesPath != null && cashFilesPath.exists()) {
			String filePath = cashFilesPath.getAbsolutePath();
			if (!TextUtils.isEmpty(filePath)) {
				if (!filePath.endsWith("/"))
					filePath += "/";
				sCashPath = filePath;
			}
		}

		// The external cache dir, when present, replaces the files dir path chosen above.
		File cashCasherPath = context.getExternalCacheDir();
		if (cashCasherPath != null && cashCasherPath.exists()) {
			String cachPath = cashCasherPath.getAbsolutePath();
			if (!TextUtils.isEmpty(cachPath)) {
				if (!cachPath.endsWith("/"))
					cachPath += "/";
				sCashPath = cachPath;
			}
		}
		settings.saveCashPaths(sCashPath);
		MyLog.d(TAG, "  sCachePath=" + sCashPath);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		settings.saveWindowMeta(dm.density, dm.widthPixels, dm.heightPixels);
	}
	
	private void initImageLoader() {
	
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so the loader threads run at priority 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps only one decoded size per image in the memory cache, dropping the older size when
		// another one is loaded.
		config.denyCacheImageMultipleSizesInMemory();
		// Disk cache files are named by the MD5 hash of the image URI.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO: the most recently queued image task runs first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		ImageLoader.getInstance().init(config.build());

	}


	public void consumePoints(int points, PointsListener pointsListener) {
		if(isNeedInit())
			return;
		// The task is built with 2 and the points count; queryPoints builds it with 3 and 0, and
		// both run on AsyncTask.DUAL_THREAD_EXECUTOR.
		new PointsTask(context, pointsListener, 2, points, null).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);

	}

	public String getAppChannel() {

		return appChannel;
	}


	public String getAppId() {

		return appId;
	}


	public Context getContext() {

		return context;
	}


	public DownloadManager getDownloadManager() {

		return downloadManager;
	}


	public String getMobileData() {

		// Built once and cached. If it is built before init, uid and channel are null, org.json's
		// put drops those keys, and the cached string keeps them missing after init. An exception
		// leaves the field null, so the next call tries again.
		if (mobileData == null) {
			try {
				DeviceUtils deviceUtils = DeviceUtils.getInstance(context);
				
				JSONObject jo = new JSONObject();

				jo.put("xversioncode", "1");
				jo.put("xversionname", "1.0");

				jo.put("uid", appId);
				jo.put("channel", appChannel);

				jo.put("ximei", deviceUtils.getDeviceId());
				jo.put("xandroidId", deviceUtils.getDeviceAndroidId());
				jo.put("xwifimac", deviceUtils.getDeviceMacAddress());

				jo.put("xphonemodel", deviceUtils.getDeviceName());
				jo.put("xsdkversion", deviceUtils.getDeviceSdkVersion());

				jo.put("xoperators", deviceUtils.getNetworkOperatorName());
				jo.put("xnettype", deviceUtils.getNetworkType());

				jo.put("xpackagename", context.getPackageName());

				mobileData = jo.toString();
			} catch (Exception e) {
			}
		}
		return mobileData;

	}
	
	/**
	 * 初始化SDK
	 * @param appId
	 * @param appChannel
	 */
	public void init(String appId, String appChannel){
		this.appId = appId;
		this.appChannel = appChannel;
		// Settings.getInstance() is non-null here because the constructor's setWork created it
		// when it was missing.
		Settings.getInstance().setDeveloperInfo(context, appId, appChannel, "lemon");
		// The alarm time is now plus 60,000 ms, one minute ahead.
		long amin = System.currentTimeMillis() + 1000*60;
		AlarmUtil.setADAlarm(context, amin);
		MyLog.d(TAG, "LemonCSDK start to push one minute later");
	}

	/**
	 * 查询积分
	 * @param pointsListener
	 */
	public void queryPoints(PointsListener pointsListener) {
		if(isNeedInit())
			return;
		new PointsTask(context, pointsListener, 3, 0, null).executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
	}

	/**
	 * 显示广告横幅
	 * @param mContext
	 * @param bannerContainer
	 */
	public void showBanner(Context mContext, LinearLayout bannerContainer) {
		// No init check here; the banner is built with the caller's context, and the view object
		// is not kept.
		new BannerView(mContext, bannerContainer);
	}

	/**
	 * 显示积分墙
	 */
	public void showOffers() {
		if(isNeedInit())
			return;
		// Started from the context stored on the first getInstance call, not from a caller's
		// context.
		Intent intent = new Intent(context, OffersActivity.class);
		context.startActivity(intent);
	}
}
