/*
 * Runs the first-launch screen, where a user either registers by picking a sex or signs in through
 * a login screen, a phone-login screen, or QQ or WeChat authorization via ShareSDK. On start it
 * asks for fine location. A one-shot AMap fix fills regionId and cityId, which the sign-up request
 * later sends. If there is no fix, or the permission is denied, an IP lookup on a worker thread
 * fills them instead. Network and SDK callbacks post numbered messages to MessageHandler, which
 * runs on the main thread and drives the loading bar, dialogs, the isRequesting flag and
 * navigation. A successful sign-up or login writes the session into the AppConfig statics and the
 * AppConfig2 singleton before the screen is left.
 */
package cn.renrarel.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.EmojiDownloadSvc;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import config.ConfigResponse;
import config.ConfigTask;

import d.LoginResponse;
import d.LoginTask;
import d.NetRequest;
import d.SignUpResponse;
import d.SignUpTask;

import java.util.HashMap;

import p.Logger;

import o.AppUtil;
import util.DateUtil;
import util.RegionUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 初始化界面 选择性别 注册
 */
public class InitZdxActivity extends BaseAct implements View.OnClickListener, PlatformActionListener {

    // 第一次使用标记
    public static boolean isFirstRun = true;
    // 需要动态申请的权限
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    // 正在请求标记
    private boolean isRequesting = false;

    /**
     * Each view is bound in onCreate. onClick compares the two gender images by equality, and
     * setLoadingVisible null-checks loadingBar.
     */
    private ImageView maleButton;
    private ImageView femaleButton;
    private TextView registerInfoView;
    private TextView loginView;
    private ProgressBar loadingBar;

    // 性别
    private int gender = -9999999;
    // 平台类型: 0 QQ, 1 微信
    private int platformType = 0;
    // 平台用户id
    private String platformUserId;
    // 注册 请求线程
    private SignUpTask signUpTask;
    // 登录 请求线程
    private LoginTask loginTask;
    // 配置请求线程
    private ConfigTask configTask;
    // 配置信息
    private String serverConfig;
    // 地区编号
    private String regionId;
    // 城市编号
    private String cityId;

    /**
     * startLocation creates these, and stopLocation releases them and sets them back to null, so a
     * second stopLocation call does nothing.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * 定位结果监听，定位失败时改用IP地址查询
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // With a fix, the six-digit area code gives the city, and zeroing its last four digits
        // gives the province: "440305" becomes regionId "440000" and cityId "440305". A fix
        // without an area code sets both to the fixed default 110000. A null location or any
        // nonzero error code posts 1334, so the handler starts the IP lookup instead.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                new StringBuffer();
                if (location.getErrorCode() == 0) {
                    if (!TextUtils.isEmpty(location.getAdCode())) {
                        regionId = String.valueOf(Integer.valueOf(location.getAdCode()).intValue() / 10000 * 10000);
                        cityId = location.getAdCode();
                    } else {
                        regionId = String.valueOf(110000);
                        cityId = regionId;
                    }
                } else {
                    handler.sendEmptyMessage(1334);
                }
            } else {
                handler.sendEmptyMessage(1334);
            }
        }
    };

    /**
     * 显示或隐藏加载图标
     * @param isVisible 是否显示
     */
    private void setLoadingVisible(boolean isVisible){
        // Hides with GONE rather than INVISIBLE, so the bar also gives up its layout space. Does
        // nothing while loadingBar is still unbound.
        if(loadingBar != null){
            if(isVisible){
                loadingBar.setVisibility(View.VISIBLE);
            }
            else{
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the views, makes sure the AppConfig2 singleton exists, schedules the shortcut and
     * starts the location flow. The handler is created first because the delayed shortcut post,
     * the location listener and every request callback send to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statsEnabled = false;
        setContentView(R.layout.act_init_zdx);
        applyStatusBarHeight();// 对于4.4以上版本，沉浸式状态栏

        handler = new MessageHandler();

        maleButton = (ImageView) findViewById(R.id.init_btn_male);
        maleButton.setOnClickListener(this);
        femaleButton = (ImageView) findViewById(R.id.init_btn_female);
        femaleButton.setOnClickListener(this);

        // 会员注册条款
        SpannableString ss = new SpannableString("会员注册条款");
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        registerInfoView = (TextView) findViewById(R.id.tv_registe_info);
        registerInfoView.setOnClickListener(this);
        registerInfoView.setText(ss);

        // 直接登录
        loginView = (TextView) findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);
        SpannableString ss_login = new SpannableString("直接登录");
        ss_login.setSpan(new UnderlineSpan(), 0, ss_login.length(), 0);
        loginView.setText(ss_login);

        // 手机登录
        findViewById(R.id.login_phone_img).setOnClickListener(this);

        //qq登录
        findViewById(R.id.login_qq_img).setOnClickListener(this);

        //微信登录
        findViewById(R.id.login_wechat_img).setOnClickListener(this);

        loadingBar = (ProgressBar) findViewById(R.id.init_pb_loading);

        // Creates the singleton only when it is absent, so the getInstance calls in onPause and in
        // the request listeners find a live instance.
        if (AppConfig2.getInstance() == null) {
            AppConfig2.init(this);
            AppConfig2.getInstance();
        }

        // 延迟生成桌面快捷方式
        handler.postDelayed(new Runnable() {
            // Runs on the main thread one second after onCreate, posted through the handler.
            public void run() {
                createShortcut();
            }
        }, 1000L);

        // Logs a digest of the signature string that getAppSignature returns for this package.
        Logger.info("InitZdxActivity", "sign = " + AppUtil.digest(getAppSignature()));

        //权限申请
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 routes the answer to the grant/deny branch of
            // onRequestPermissionsResult. When the permission is already held, location starts at
            // once.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
        else{
           startLocation();
        }

    }

    /**
     * 沉浸式状态栏
     */
    private void applyStatusBarHeight(){
        // From KitKat on, the spacer bar is shown and sized to the status bar height. If
        // getStatusBarHeight fails it returns 0, and the bar gets zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout ll_bar = (LinearLayout) this.findViewById(R.id.ll_bar);
            ll_bar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) ll_bar.getLayoutParams();
            params.height = statusBarHeight;
            ll_bar.setLayoutParams(params);
        }
    }

    /**
     * 获取系统状态栏高度
     * @return 系统状态栏高度
     */
    private int getStatusBarHeight(){
        // Looks up the internal dimension id through reflection on com.android.internal.R$dimen,
        // then resolves it to pixels for this device. Any exception, such as a missing class or
        // field, is printed, and 0 is returned.
        Class<?> clazz;
        Object o;
        int id;
        int result = 0;
        try {
            clazz = Class.forName("com.android.internal.R$dimen");
            o = clazz.newInstance();
            id = Integer.parseInt(clazz.getField("status_bar_height").get(o).toString());
            result = getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Code 2 comes from onCreate or requestLocationPermissionIfNeeded. A grant goes to
     * requestLocationPermission, which checks again and starts location; a denial, or an empty
     * result array, starts the IP lookup instead. Code 1 comes from requestLocationPermission and
     * re-requests under code 2, but only on M and above while still ungranted. Other codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       if(requestCode == 2){
           if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
              // 申请通过
              requestLocationPermission();
           }else{
              // ipLookupThread is wrapped as a Runnable in a fresh Thread each time, so the lookup
              // can start more than once. Its run writes regionId and cityId off the main thread.
              new Thread(ipLookupThread).start();
           }
       }
       else if(requestCode == 1)
       {
           requestLocationPermissionIfNeeded();
       }
       else
       {
           super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       }
    }


    /**
     * 开始定位
     */
    private void startLocation()
    {
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化定位参数
        locationOption = createLocationOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 创建定位配置
     */
    private AMapLocationClientOption createLocationOption()
    {
        // Asks for a single high-accuracy fix with address data, so the result carries the area
        // code the listener needs. Network requests time out after 30 s, and cached positions may
        // be used. The protocol setter is static, so it applies to the location library as a
        // whole, not just to this option object.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 其他定位参数
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000L);
        option.setInterval(2000L);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // 设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * 销毁定位
     */
    private void stopLocation()
    {
        if(locationClient != null)
        {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * 请求定位权限
     */
    private void requestLocationPermissionIfNeeded(){
        // Re-asks only on M and above while the permission is still missing. It uses code 2 so the
        // answer reaches the grant/deny branch; otherwise it does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, locationPermissions,
                    2);
        }
    }

    /**
     *  请求定位权限，已授权则开始定位
     */
    private void requestLocationPermission()
    {
        // Below M, or once the permission is granted, starts the one-shot location directly.
        // Otherwise it asks again under code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // 申请ACCESS_FINE_LOCATION权限
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
        else
        {
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the AppConfig2 singleton every time the screen pauses, so values written by the
        // request listeners are persisted when the user leaves.
        AppConfig2.getInstance().save();
    }

    /**
     * The empty body swallows the back key, so this screen closes only through its own finish
     * calls.
     */
    @Override
    public void onBackPressed(){

    }

    /**
     * 点击事件
     * @param v 点击视图
     */
    @Override
    public void onClick(View v) {
        // Gender taps are refused while a sign-up is in flight. Otherwise gender is set (1 for the
        // male button, 0 for the female one), and message 1317 shows the confirmation dialog,
        // which starts sign-up only on confirm.
        if (v.equals(maleButton)) {
            if (isRequesting) {
                showToast("正在注册，请稍等...");
                return;
            }
            gender = 1;
            handler.sendEmptyMessage(1317);

        }
        else if (v.equals(femaleButton)) {
            if (isRequesting) {
                showToast("正在注册，请稍等...");
                return;
            }
            gender = 0;
            handler.sendEmptyMessage(1317);

        }
        else if (v.getId() == R.id.tv_registe_info){
            Intent intent = new Intent(this, BrowserAct.class);
            intent.putExtra("viewType", 0);
            startActivity(intent);
        }
        else if(v.getId() == R.id.tv_login){
            // The login and phone-login screens both use request code 1, and onActivityResult
            // treats RESULT_OK from either as a completed login.
            Intent intent = new Intent(this, cn.renrarel.ui.login.LoginAct.class);
            intent.putExtra("logintype", 0);
            startActivityForResult(intent,1);
        }
        else if(v.getId() == R.id.login_phone_img){
            Intent intent = new Intent(this, cn.renrarel.ui.login.PhoneLoginAct.class);
            intent.putExtra("phonelogintype",0);
            startActivityForResult(intent,1);
        }
        else if(v.getId() == R.id.login_qq_img){
            // platformType must be set before authorization, because requestLogin later sends it
            // together with the platform user id.
            platformType = 0;
            authorizePlatform(QQ.NAME);
        }else if (v.getId() == R.id.login_wechat_img){
            //微信登陆
            platformType = 1;
            authorizePlatform(Wechat.NAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any uid other than the -9999999 sentinel means a session now exists, so the screen
        // closes itself.
        if (AppConfig.uid != -9999999){
            finish();
        }
    }

    /**
     * 发送网络状态消息
     */
    private void handleNetworkState(){
        // Both branches end in the same "network down" dialog, since 1314 and 1315 share one
        // handler case. The 1312 the caller has already sent is handled before it.
        if(Net.available)
            handler.sendEmptyMessageDelayed(1314, 200L);// 只有网络通也会出现的错误
        else
            handler.sendEmptyMessageDelayed(1315, 200L);
    }

    /**
     * 打开推荐页面
     */
    private void openRecommendPage(){
        // Dismisses any dialog that is showing before finishing, so it is not left on the finished
        // activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();// 先关闭提示框
        Intent intent = new Intent(this, InitRecommendAct.class);
        startActivity(intent);
        finish();
    }

    /**
     * 请求注册
     */
    private void requestSignUp(){
        // Cancels any previous task, so only one sign-up listener is live. The city and region ids
        // are whatever the location listener or the IP thread has stored so far; they stay null if
        // neither has written them.
        if(signUpTask != null)
            signUpTask.cancel();
        signUpTask = new SignUpTask(this);
        signUpTask.setParams(null, gender, "", cityId, regionId);

        signUpTask.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                // Sent first in both callbacks, so isRequesting is cleared and the loader hidden
                // whatever the outcome; success then follows with 1316.
                handler.sendEmptyMessage(1312);
                SignUpResponse mResponse = (SignUpResponse) request.getResponse();

                // A 200 code alone is not enough: the uid must also differ from the -9999999
                // sentinel, or the network dialog path is taken. On success AppConfig is reset
                // before the new uid, state flags and chosen gender are stored, and AppConfig2
                // records the default chat user and login time before it is saved.
                if(mResponse.getCode() == 200
                        && mResponse.getUid() != -9999999){
                    AppConfig.reset();
                    AppConfig.uid = mResponse.getUid();
                    AppConfig.bindPhoneState = 1;
                    AppConfig.newbieState = 1;
                    AppConfig.inviteState = 1;
                    AppConfig.gender = gender;// 保存性别
                    AppConfig.defaultChatUser = mResponse.getDefaultChatUser();// 默认到聊的用户
                    AppConfig2.getInstance().setDefaultChatUser(mResponse.getDefaultChatUser());// 默认到聊的用户
                    AppConfig2.getInstance().setLoginTime(System.currentTimeMillis());
                    AppConfig2.getInstance().save();
                    AppUtil.saveUid(InitZdxActivity.this, String.valueOf(AppConfig.uid));
                    // the globals take the new user's sex from the profile, which loads now
                    ((cn.renrarel.BaseApplication) getApplicationContext()).refreshMyInfo();

                    handler.sendEmptyMessage(1316);

                    Logger.info("InitZdxActivity", "sign up ok, new uid=" + AppConfig.uid);
                }
                else{
                    handleNetworkState();
                }
            }

            @Override
            public void onFailure(NetRequest request) {
                handler.sendEmptyMessage(1312);
                handleNetworkState();
            }
        });

        Logger.debug("InitZdxActivity", "SignUp doRequest ");
        // The loader is shown and isRequesting set before execute, so a second gender tap during
        // the request only gets the wait toast.
        handler.sendEmptyMessage(1311);
        isRequesting = true;
        signUpTask.execute();
    }

    /**
     *  请求登录
     * @param platformName 平台名称
     */
    private void requestLogin(final String platformName){

        if(loginTask != null){
            loginTask.cancel();
        }

        loginTask = new LoginTask(this);
        // Sends platformType and platformUserId, which onClick and the 1318 handler set
        // beforehand. Every response other than 200 or 201, and every failure, becomes 1319, the
        // authorization-failed toast.
        loginTask.setParams(platformType,platformUserId);

        loginTask.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                LoginResponse response = (LoginResponse) request.getResponse();
                // Code 200 is an existing account. The session starts from a reset AppConfig, with
                // the default chat user derived from the response's region code. The AppConfig2
                // default chat user is cleared to 0, both coin times are set to a fixed past
                // timestamp string, and the coin count is set to 0.
                if(response.getCode() == 200){
                    AppConfig.reset();
                    AppConfig.uid = response.getUid();
                    AppConfig.bindPhoneState = 1;
                    AppConfig.gender = response.getGender();
                    AppConfig.defaultChatUser = RegionUtil.getDefaultChatUser(InitZdxActivity.this, response.getRegionCode());//默认到聊
                    AppConfig2.getInstance().setCoinRefreshTime("2000-01-01 00:00:00");
                    AppConfig2.getInstance().setCoinRewardTime("2000-01-01 00:00:00");
                    AppConfig2.getInstance().coinCount = 0;
                    AppConfig2.getInstance().setDefaultChatUser(0L);
                    AppConfig2.getInstance().setLoginTime(System.currentTimeMillis());
                    AppConfig2.getInstance().setLastNotifyTime(0L);
                    AppConfig2.getInstance().setLastSyncTime(System.currentTimeMillis());
                    AppConfig2.getInstance().setLastActiveTime(System.currentTimeMillis());
                    AppConfig2.getInstance().save();

                    // 重置列表中数据标记
                    AppConfig2.getInstance().setListDataFlag(false);
                    // The list-data flag is set after save(), so it is persisted only by a later
                    // save, such as the one in onPause.
                    handler.sendEmptyMessage(1320);
                }
                else if(response.getCode() == 201){
                    // Code 201 is an account that is new to this platform login. The platform name
                    // travels in the message, so the handler can pass it to the basic-info screen.
                    Message mMessage = new Message();
                    mMessage.what = 1321;
                    mMessage.obj = platformName;
                    handler.sendMessage(mMessage);
                }
                else{
                    Message mMessage = new Message();
                    mMessage.what = 1319;
                    mMessage.obj = platformName;
                    handler.sendMessage(mMessage);
                }
            }

            @Override
            public void onFailure(NetRequest request) {
                Message mMessage = new Message();
                mMessage.what = 1319;
                mMessage.obj = platformName;
                handler.sendMessage(mMessage);
            }
        });

        loginTask.execute();
    }

    /**
     *  开始 emoji表情服务
     */
    private void joinEmojiService(){
        Intent intent = new Intent(this, EmojiDownloadSvc.class);
        startService(intent);
    }

    /**
     * 创建快捷方式
     */
    private void createShortcut() {
        // Sends the launcher INSTALL_SHORTCUT broadcast with the app name, the app icon as a
        // bitmap, and duplicate set to false. If the icon lookup throws, the broadcast is still
        // sent without an icon. The launch intent targets CoverAct with the launcher category and
        // reset-task flags.
        Intent installShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        try {
            // 快捷方式的图标
            installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    ((BitmapDrawable) getPackageManager().getApplicationIcon(getApplication().getPackageName()))
                    .getBitmap());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("InitZdxActivity", "createShortcut:", e);
        }
        // 快捷方式的重复创建
        installShortcutIntent.putExtra("duplicate", false);
        // 快捷方式的动作
        Intent shortcutintent = new Intent(Intent.ACTION_MAIN);
        shortcutintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutintent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        shortcutintent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutintent.setComponent(new ComponentName(this, CoverAct.class));
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
        sendBroadcast(installShortcutIntent);
    }

    /**
     * 获取当前应用签名
     */
    private String getAppSignature(){
        // Scans every installed package, with signatures, for this app's own package name and
        // returns its first signature as a hex char string. Returns null if no entry matches.
        for(PackageInfo packageInfo: getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES))
        {
            if(packageInfo.packageName.equals(getPackageName()))
                return packageInfo.signatures[0].toCharsString();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues only on RESULT_OK under request code 1. MainAct is started from the
        // application context, which needs FLAG_ACTIVITY_NEW_TASK, and then this screen finishes.
        if(resultCode == RESULT_OK
                && requestCode == 1){
            Intent intent = new Intent(this,MainAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            finish();
        }
    }

    /**
     * 第三方授权
     * @param name 授权名称
     */
    private void authorizePlatform(String name){
        // Initializes the SDK, then removes any stored authorization so the user is asked again.
        // It registers this activity as the listener and calls showUser(null) to fetch the current
        // user's profile; the outcome arrives in onComplete, onError or onCancel. The local named
        // qq holds whichever platform was passed in.
        ShareSDK.initSDK(this);
        Platform qq = ShareSDK.getPlatform(name);
        if (qq.isValid()) {
            qq.removeAccount();
        }
        qq.setPlatformActionListener(this);
        qq.SSOSetting(false);
        qq.showUser(null);
        //设置授权提示
       Toast.makeText(this,"请稍等...",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Logger.info("InitZdxActivity","action = " + action);
        // Shows the loader, then passes the platform name and the user data as an Object array
        // under 1318 to the handler on the main thread. Any action other than user info becomes
        // 1319.
        handler.sendEmptyMessage(1311);
        if(action == Platform.ACTION_USER_INFOR){
            Message msg = new Message();
            msg.what = 1318;
            Object [] objects = {platform.getName(),hashMap};
            msg.obj = objects;
            handler.sendMessage(msg);
        }
        else {
            handler.sendEmptyMessage(1319);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger.info("InitZdxActivity","t.getMessage" + throwable.getMessage());
        String packageName;
        // The client package is chosen from the platform name, and any name other than "QQ" maps
        // to the WeChat package. If that package is installed, a generic failure (1319) follows.
        // Otherwise 1322 carries the package name, so the handler can name the missing client.
        if(platform.getName().equals("QQ")){
            packageName = "com.tencent.mqq";
        }
        else {
            packageName = "com.tencent.mm";
        }
        if(o.PackageUtils.isAppInstalled(this,packageName)){
            handler.sendEmptyMessage(1319);
        }
        else {
            Message msg = handler.obtainMessage();
            msg.obj = packageName;
            msg.what = 1322;
            handler.sendMessage(msg);
        }
    }

    /**
     * Cancellation posts nothing, so the loader and isRequesting keep their current state.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * 请求配置
     */
    private void requestConfig(){
        // Cancels any earlier config task. On a 200 response the config string is kept in
        // serverConfig and in AppConfig2; a failure is ignored and leaves the stored config
        // unchanged.
        if(configTask != null){
            configTask.cancel();
            configTask = null;
        }

        configTask = new ConfigTask(this);

        configTask.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                ConfigResponse mResponse = (ConfigResponse) request.getResponse();
                if(mResponse.getCode() == 200){
                    serverConfig = mResponse.getConfig();
                    AppConfig2.getInstance().setServerConfig(serverConfig);
                }
            }

            @Override
            public void onFailure(NetRequest request) {

            }
        });

        configTask.execute();
    }

    /// ////////////////////////////获取ip地址///////////////////////////////////////////

    /**
     * IP地址信息请求线程
     */
    private Thread ipLookupThread = new Thread() {

        // Runs on a worker thread. A positive region_id is used as it is. A positive city_id sets
        // cityId and, when region_id is missing, also gives the region by zeroing the last four
        // digits: city_id 330100 gives regionId 330000. Without a city_id, cityId copies regionId,
        // which keeps its previous value if region_id is missing too. A null lookup result sets
        // both ids to the fixed default 110000.
        public void run() {
            JSONObject ipJSON = queryIpInfo(AppUtil.getIpAddress(InitZdxActivity.this));
            if (ipJSON != null) {
                if(ipJSON.optInt("region_id") > 0){
                    regionId = String.valueOf(ipJSON.optInt("region_id"));
                }

                if(ipJSON.optInt("city_id") > 0){
                    cityId = String.valueOf(ipJSON.optInt("city_id"));
                    if(ipJSON.optInt("region_id") <= 0){
                        // 服务器没有返回省的拼参数
                        regionId = String.valueOf(ipJSON.optInt("city_id") / 10000 * 10000);
                    }
                }
                else{
                    // 服务器不能定位到城市，就设成省的
                    cityId = regionId;
                }
            }
            else{
                regionId = String.valueOf(110000);
                cityId = regionId;
            }
        }
    };

    /**
     * 请求IP地址信息（使用固定的查询地址）
     * @param urlstr 未使用
     * @throws Exception 异常对象
     */
    private String requestIpInfoData(String urlstr) throws Exception {
        // Posts an empty body to the fixed lookup endpoint. On HTTP 200 with a "code" field equal
        // to "0", it returns the "data" object as JSON text. Every other outcome, including
        // exceptions (which are logged), returns an empty string. The finally block shuts the
        // connection manager down whether or not execute succeeds.
        String data = "";
        try {
            // url
            HttpPost httpPost = new HttpPost("http://ip.taobao.com/service/getIpInfo2.php?ip=myip");
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setEntity(new StringEntity("", "UTF-8"));//数据

            DefaultHttpClient httpClient = createHttpClient(InitZdxActivity.this, "");

            //正式请求
            try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity(),"UTF-8");//获取结果字符串

                JSONObject result = new JSONObject(strResult);
                if(result.getString("code").equals("0")){
                    data = result.getJSONObject("data").toString();
                }
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            Logger.warn("提示", "获取时出现异常，异常信息是："+e.toString());
        }
        return data;
    }

    /**
     * 创建HTTPClient对象
     * @param context 上下文
     * @param paramHost 未使用
     * @return HTTPClient对象
     */
    private static DefaultHttpClient createHttpClient(Context context, String paramHost) {
        // Each call builds a new client with a 10 s connect timeout, a 30 s read timeout, a 10 s
        // connection-manager wait and UTF-8 content. requestIpInfoData shuts the client down after
        // use.
        DefaultHttpClient httpClient = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        ConnManagerParams.setTimeout(httpParams, 10000L);
        httpClient = new DefaultHttpClient(httpParams);
        return httpClient;
    }

    /**
     * 获取IP地址信息
     * @param ip IP地址
     * @return ip信息
     */
    private JSONObject queryIpInfo(String ip){
        String url = "http://ip.taobao.com/service/getIpInfo.php?ip=" + ip;
        JSONObject result = null;
        try {
            String jsonResult = requestIpInfoData(url);
            // Keeps the text from the first { to the last } inclusive. An empty reply gives
            // substring(-1, 0), which throws; the catch logs it and null is returned, so the
            // caller falls back to the default ids.
            String ipInfo = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}") + 1);
            //可能发生的错误：utl转换错误，无网络，返回的不是规定格式
            if(!TextUtils.isEmpty(ipInfo))
                result = new JSONObject(ipInfo);
        } catch (Exception e) {
           Logger.error("InitZdxActivity",e);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client that startLocation created.
        stopLocation();
    }

    /**
     * 信息处理类
     */
    private class MessageHandler extends Handler {

        /**
         * Runs on the main thread, because it is built in onCreate; every UI change caused by
         * network or SDK callbacks goes through here.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始请求
                case 1311:
                    setLoadingVisible(true);
                    break;

                // 结束请求
                case 1312:
                    // 1312 is the common end-of-request step: it clears the in-flight flag and
                    // hides the loader.
                    isRequesting = false;
                    setLoadingVisible(false);
                    break;

                // 选择性别
                case 1317:
                    // The dialog cannot be cancelled, so the user must pick either re-select or
                    // confirm. Only confirm starts sign-up; re-select leaves gender set but sends
                    // nothing.
                    showTwoButtonDialog("确认性别",
                            "1.性别不能更改\n\n2.您只能看到异性的信息", "重新选择",
                            "确定", new BaseAct.ConfirmCallback() {

                                @Override
                                public void onResult(boolean isConfirmed) {
                                    if (isConfirmed) {
                                        requestSignUp();
                                    }
                                }
                            }).setCancelable(false);
                    break;

                // 下一页面
                case 1316:
                    // Clears the flags and starts the config request before openRecommendPage
                    // finishes this screen. The config result is written to the AppConfig2
                    // singleton, not to the screen.
                    isRequesting = false;
                    InitZdxActivity.isFirstRun = false; // 修改标记
                    requestConfig();// 请求配置信息
                    openRecommendPage();// 打开推荐页面
                    joinEmojiService();
                    break;

                // 网络错误
                case 1315:
                case 1314:
                    isRequesting = false;
                    showDialog("网络不通", "网络不给力。请您检查手机是否联网。或者过几分钟后再试一下。",
                            "确定", true);
                    break;

                // 第三方授权
                case 1318:
                    // Hides the loader that onComplete showed. Only the platform name in slot 0 is
                    // read. The user id comes from the platform's stored record and is put into
                    // platformUserId before requestLogin sends it.
                    setLoadingVisible(false);
                    Object[] objects = (Object[]) msg.obj;
                    String platformName = (String) objects[0];
                    // 登陆空指针处理
                    if(TextUtils.isEmpty(platformName)){
                        handler.sendEmptyMessage(1319);
                        break;
                    }
                    Platform platform1 = ShareSDK.getPlatform(platformName);
                    //打印日志
                    Logger.info("InitZdxActivity","userid = " + platform1.getDb().getUserId());
                    Logger.info("InitZdxActivity","nickname = " + platform1.getDb().getUserName());
                    Logger.info("InitZdxActivity","gender = " + platform1.getDb().getUserGender());
                    //处理逻辑
                    Logger.info("InitZdxActivity", "platformName = " + platformName);
                    platformUserId = platform1.getDb().getUserId();
                    requestLogin(platformName);
                    break;

                // 第三方登陆失败
                case 1319:
                    // Posts 1312 rather than clearing state inline, so the flag reset and loader
                    // hiding run as the next message.
                    handler.sendEmptyMessage(1312);
                    Toast.makeText(InitZdxActivity.this,"授权失败 ",Toast.LENGTH_SHORT).show();
                    break;

                // 第三方登陆失败请先安装相对客户端
                case 1322:
                    handler.sendEmptyMessage(1312);
                    // The package name from onError picks the text: the QQ package gets the QQ
                    // message, and any other package gets the WeChat one.
                    if(String.valueOf(msg.obj).equals("com.tencent.mqq")){
                        Toast.makeText(InitZdxActivity.this,"授权失败，请先安装QQ客户端",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(InitZdxActivity.this,"授权失败，请先安装微信客户端",Toast.LENGTH_SHORT).show();
                    }
                    break;

                // 原用户登陆
                case 1320:
                    openRecommendPage();// 打开推荐活动页面
                    joinEmojiService();
                    break;

                // 新第三方用户
                case 1321:
                    // A new platform user goes to the basic-info screen with the platform name.
                    // This screen stays open, and onResume closes it once AppConfig.uid is no
                    // longer the sentinel.
                    Intent intentBasicInfo = new Intent(InitZdxActivity.this, BasicInfoAct.class);
                    intentBasicInfo.putExtra("platform", (String)msg.obj);
                    startActivity(intentBasicInfo);
                    joinEmojiService();
                    break;

                //请求IP地址
                case 1334:
                    // Reached from the location listener when no usable fix arrives.
                    new Thread(ipLookupThread).start();
                    break;
            }
        }
    }

}
