/*
 * Runs the first-launch login screen: the user can sign in through a separate account or phone
 * login screen, through QQ or WeChat authorization via ShareSDK, or through an SMS code entered
 * here. Network callbacks and SDK listeners never touch views directly; they post numbered
 * messages to a MessageHandler, and its switch updates the UI, shows dialogs and moves on to the
 * next screen. In the background, it gets a region and city code from the AMap location client, or
 * from an IP lookup when location is denied or fails. The sign-up request later sends those codes.
 * A new SMS user picks a sex in a dialog, which triggers sign-up; a known user goes straight to
 * the main screen.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import d.LoginResponse;
import d.LoginTask;
import d.NetRequest;
import d.NetRequest.RequestListener;
import d.SignUpResponse;
import d.SignUpTask;

import config.ConfigResponse;
import config.ConfigTask;

import d.SendSmsCodeRequest;
import d.SendSmsCodeResponse;
import d.VerifySmsCodeRequest;
import d.VerifySmsCodeResponse;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import o.AppUtil;
import o.CountDownHelper;
import o.DateUtil;
import o.RegionUtil;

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

import p.Logger;

/**
 * The activity is also the ShareSDK listener, so authorization results arrive in onComplete,
 * onError and onCancel below.
 */
public class InitAct extends BaseAct implements View.OnClickListener, PlatformActionListener{
	/**
	 * Set just before a sign-up request runs and cleared by messages 1312, 1314, 1315 and 1316, so
	 * the sex dialog's confirm button cannot start a second sign-up while one is pending.
	 */
	private boolean signingUp = false;
	private TextView registerInfoText;/** 会员注册条款*/
	/**
	 * -9999999 marks "not chosen" in this class; the sex dialog sets 1 for male and 0 for female.
	 */
	private int sex = -9999999;//收集用户资料时 ： 性别
	/**
	 * Static, so it outlives this activity; only a successful sign-up (message 1316) clears it.
	 */
	public static boolean isFirstRun = true;
	private RadioButton maleRadio, femaleRadio;
	private SignUpTask signUpRequest;
	private AlertDialog sexDialog;
	private View dialogView;
	
	private int loginPlatformType = 0;//用于登录接口标识，1表示微信登录，0表示qq登录
	private LoginTask thirdPartyLoginRequest;
	/**
	 * Filled from the platform's stored user id in message 1318, then sent with loginPlatformType
	 * by loginWithPlatform.
	 */
	private String platformUserId;
	private ProgressBar loadingBar;
	   
	/** 直接登录*/
	private TextView directLoginText;
	private EditText phoneEdit, codeEdit;
	private Button sendCodeButton, loginButton;
	
	/**
	 * Always the last 11 characters of the trimmed input, set by requestPhoneCode and
	 * submitPhoneLogin; signUp sends it later, so the same number follows the flow from code
	 * request to account creation.
	 */
	private String phoneNumber;
    private CountDownHelper countDownTimer;
    private SendSmsCodeRequest phoneCodeRequest;
    private VerifySmsCodeRequest loginRequest;
    private ConfigTask userInfoRequest;
    private String userNickname;//用户昵称
    private String userCity;//用户城市Code
    private String userAvatar;//用户头像
    
    /**
     * Written by the location listener and by the IP lookup thread, and read when signUp builds
     * its request; both stay null until one of those sources succeeds.
     */
    private String regionId ;//编码到城市级别
    private String cityId;//编码到区县级别
    
    /**
     * 设置正在Loading页面是否显示
     * 
     * */
    private void setLoadingVisible(boolean flag){
    	// The null check guards the whole if/else below, so calls made before onCreate has found
    	// the bar do nothing.
    	if(loadingBar != null)
    	if(flag){
    		loadingBar.setVisibility(View.VISIBLE);
    	}
    	else{
    		loadingBar.setVisibility(View.GONE);
    	}
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statsEnabled = false;
		setContentView(R.layout.act_init);
		
		initStatusBar();
		// The handler must exist before the delayed shortcut task and any listener that posts
		// messages; every flow in this class goes through it.
		handler = new MessageHandler();
		
		SpannableString spanString=new SpannableString("会员注册条款");
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		registerInfoText=  (TextView) this.findViewById(R.id.tv_registe_info);
		registerInfoText.setOnClickListener(this);
		registerInfoText.setText(spanString);
		
		//直接登录
		directLoginText = (TextView) this.findViewById(R.id.init_accout);
		directLoginText.setOnClickListener(this);
		SpannableString spanDirectString=new SpannableString("直接登录");
		spanDirectString.setSpan(new UnderlineSpan(), 0, spanDirectString.length(), 0);
		directLoginText.setText(spanDirectString);
		
		phoneEdit = (EditText) this.findViewById(R.id.init_phonenum_ed);
		codeEdit = (EditText) this.findViewById(R.id.init_vercode_ed);
		sendCodeButton = (Button) this.findViewById(R.id.init_vercode_btn);
		sendCodeButton.setOnClickListener(this);
		loginButton = (Button) this.findViewById(R.id.init_login_btn);
		loginButton.setOnClickListener(this);
		
		// A 60-second countdown ticking once a second, bound to the send-code button and phone
		// field so both follow the countdown state.
		countDownTimer=new CountDownHelper(60*1000L, 1000L);
		countDownTimer.bindViews(sendCodeButton, phoneEdit);
		
		//微信、qq登录
		this.findViewById(R.id.login_phone_img).setOnClickListener(this);
		this.findViewById(R.id.login_qq_img).setOnClickListener(this);
		this.findViewById(R.id.login_wechat_img).setOnClickListener(this);
		
		loadingBar = (ProgressBar) findViewById(R.id.init_pb_loading);
		//初始化app配置
		if(AppConfig2.instance() == null){
			AppConfig2.init(this);
			AppConfig2.instance();
		}
		
		// The launcher shortcut is created one second after startup, off the immediate onCreate
		// path.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				createShortcut();
		    }				  
		}, 1000);
		
		Logger.info("InitAct", "sign = " + AppUtil.digest(getAppSignature()));
		// Request code 2 starts the permission chain handled in onRequestPermissionsResult; if the
		// permission is already granted, location starts at once.
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, 2);
		} else {
			startLocation();
		}
	}

	private void initStatusBar()
    {
		// The spacer view is sized to the status bar height only from KitKat on; on older versions
		// it keeps its layout defaults.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
	        LinearLayout statuslayout = (LinearLayout)this.findViewById(R.id.ll_bar);

	        statuslayout.setVisibility(View.VISIBLE);
	        int statusheight = getStatusBarHeight();
	        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statuslayout.getLayoutParams();
	        linearParams.height = statusheight;
	        statuslayout.setLayoutParams(linearParams);
		}
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels;
     * any failure is printed and 0 is returned, which collapses the spacer.
     */
    private int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        try
        {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return statusBarHeight;
    }
	
    /**
     * 覆盖返回事件，防止返回时直接退出程序
     * 
     * */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause so config changes made during login survive if the process is
		// killed while in the background.
		AppConfig2.instance().save();
	}

	@Override
	public void onClick(View v) {
		// Both login screens are started with request code 1; onActivityResult only acts on that
		// code with RESULT_OK.
		if(v.getId() == R.id.tv_registe_info){//会员注册条款
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 0);
			startActivity(intent);
		}else if(v.getId() == R.id.init_accout){//直接登录
			final Intent intent = new Intent(this, cn.renrarel.ui.login.LoginAct.class);
			intent.putExtra("logintype",0);
			this.startActivityForResult(intent,1);
		}else if(v.getId() == R.id.login_phone_img){//手机号登录
			final Intent intent = new Intent(this, cn.renrarel.ui.login.PhoneLoginAct.class);
			intent.putExtra("phonelogintype",0);
			this.startActivityForResult(intent,1);
		}else if(v.getId() == R.id.login_qq_img){//qq
			loginPlatformType = 0;
			authorizeThirdParty(QQ.NAME);
		}else if(v.getId() == R.id.login_wechat_img){//微信
			loginPlatformType = 1;
			authorizeThirdParty(Wechat.NAME);
		}
		else if (v.equals(sendCodeButton)) {
			if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
				showToast("请输入手机号。");
			    return;
			}
			requestPhoneCode();
			countDownTimer.start();
		}
		else if (v.equals(loginButton)) {
			//检测输入框内容
			if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
				showToast("请输入手机号。");
			    return;
			}
			if(TextUtils.isEmpty(codeEdit.getText().toString().trim())){
				showToast("请输入验证码。");
				return;
			}
			// submitPhoneLogin repeats the number check and also checks that the code is six
			// digits.
			submitPhoneLogin();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// -9999999 in AppConfig.userId means no logged-in user; any other value means login
		// already happened elsewhere, so this screen closes whenever it comes back to the
		// foreground.
		if(AppConfig.userId != -9999999){//已登录
			this.finish();
			return;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		stopLocation();
	}
	
	/**
	 * Runs on the main thread and maps each message code to a UI step; the network callbacks and
	 * SDK listeners in this class communicate only through these codes.
	 */
	private class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1311:
				setLoadingVisible(true);
				break;
			case 1312:
				signingUp = false;
				setLoadingVisible(false);
				break;
			// Both codes show the same network dialog; sendNetworkCheck picks one from
			// Net.connected, and sign-up failures end here.
			case 1314:
			case 1315:
				signingUp = false;
				InitAct.this.showDialog("网络不通", "网络不给力。请您检查手机是否联网。或者过几分钟后再试一下。", "确定", true);
				break;
			// Successful sign-up: fetches profile details, opens the interest recommendation
			// screen, finishes this activity and starts the emoji download service.
			case 1316:
				signingUp = false;
				isFirstRun = false;
				fetchUserInfo();
				goToRecommend();
				// 启动表情服务
				startEmojiService();
				break;
			case 1317:
				signUp();
				break;		
			// msg.obj is the Object[] from onComplete with the platform name first; with no name
			// it falls through to the authorization-failure message.
			case 1318:
				setLoadingVisible(false);
				Object[] obj = (Object[]) msg.obj;
				final String platformName = (String) obj[0];
				if(TextUtils.isEmpty(platformName)){
					handler.sendEmptyMessage(1319);
					return;
				}
				Platform platform = ShareSDK.getPlatform(platformName);
				Logger.info("InitAct", "userid = " + platform.getDb().getUserId());
				Logger.info("InitAct", "nickname = " + platform.getDb().getUserName());
				Logger.info("InitAct", "gender = " + platform.getDb().getUserGender());
				Logger.info("InitAct", "platformName = " + platformName);
				platformUserId = platform.getDb().getUserId();
				InitAct.this.loginWithPlatform(platformName);
				break;
			// Goes through 1312 so the loading bar is hidden and signingUp is reset in one place
			// before the toast.
			case 1319:
				//隐藏正在等待loading
				handler.sendEmptyMessage(1312);
				Toast.makeText(InitAct.this, "授权失败 ", Toast.LENGTH_SHORT).show();
				break;
			case 1320:
				//引导用户到推荐兴趣页
				goToRecommend();
				// 启动表情服务
				startEmojiService();
				break;
			// Sent for login response code 201; the platform name goes to BasicInfoAct as the
			// "platform" extra.
			case 1321:
				Intent intent = new Intent(InitAct.this,BasicInfoAct.class);
				intent.putExtra("platform", (String)msg.obj);
				InitAct.this.startActivity(intent);
				// 启动表情服务
				startEmojiService();
				break;
			// msg.obj is the package name chosen in onError, and it picks which client the toast
			// asks the user to install.
			case 1322:
				handler.sendEmptyMessage(1312);
				if(String.valueOf(msg.obj).equals("com.tencent.mqq")){
					Toast.makeText(InitAct.this, "授权失败，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(InitAct.this, "授权失败，请先安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1323:
				if(countDownTimer!=null){
					countDownTimer.cancel();
					countDownTimer.onFinish();
				}
				showDialog("提示", "验证码输入错误", "知道了", false);
				break;
			// Cancelling and then calling onFinish makes the countdown helper run its
			// end-of-countdown handling at once, without waiting out the 60 seconds.
			case 1324:
				countDownTimer.cancel();
				countDownTimer.onFinish();
				showDialog("提示", "手机号码输入错误", "知道了", false);
				break;
			// Sent just before the SMS request; the phone field and login button stay disabled
			// until a response message re-enables them.
			case 1325:
				phoneEdit.setEnabled(false);
				loginButton.setEnabled(false);
                break;
            // Code sent: login is enabled so the code can be submitted, and the phone field stays
            // locked so the number cannot change under the pending code.
            case 1326:
            	phoneEdit.setEnabled(false);
    			loginButton.setEnabled(true);
            	showToast("请耐心等待短信...");
                break;
            case 1327:
            	if(countDownTimer!=null){
            		countDownTimer.cancel();
            		countDownTimer.onFinish();
    			}
    			phoneEdit.setEnabled(true);
    			loginButton.setEnabled(true);
    			showDialog("提示", "验证码获取失败","知道了",false);
                break;
            // Locks all inputs while a verification or profile request is running.
            case 1328:
            	phoneEdit.setEnabled(false);
    			codeEdit.setEnabled(false);
    			loginButton.setEnabled(false);
                break;
            // userId -1, set in submitPhoneLogin's success callback, leads to the sex dialog and
            // then sign-up; any other id opens MainAct in a new task and closes this screen.
            case 1329:
            	phoneEdit.setEnabled(false);
    			codeEdit.setEnabled(false);
    			loginButton.setEnabled(false);
    			if (AppConfig.userId == -1) {
    				showSexDialog();
				}else{
					startActivity(new Intent(InitAct.this, MainAct.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					InitAct.this.finish();
				}
                break;
            case 1330:
            	if(countDownTimer!=null){
            		countDownTimer.cancel();
            		countDownTimer.onFinish();
    			}
    			phoneEdit.setEnabled(true);
    			codeEdit.setEnabled(true);
    			loginButton.setEnabled(true);
    			showDialog("提示", "验证码验证失败，请查收短信，重新输入验证码","知道了",false);
                break;
            case 1331:
            	phoneEdit.setEnabled(true);
    			codeEdit.setEnabled(true);
    			loginButton.setEnabled(true);
    			showDialog("提示", "申请验证码次数超限，你之前申请过，请直接查收短信。","知道了",false);
                break;
            case 1332:
            	if(countDownTimer!=null){
            		countDownTimer.cancel();
            		countDownTimer.onFinish();
    			}
            	phoneEdit.setEnabled(true);
    			codeEdit.setEnabled(true);
    			loginButton.setEnabled(true);
    			showDialog("提示", "验证码错误，重新输入验证码！","知道了",false);
				break;
			// Response code 202 only writes a log line; the inputs keep whatever state 1325 or
			// 1328 left.
			case 1333:
				Logger.info("InitAct", "==========死循环========");
			    break;
			// Posted by the location listener when location fails; the IP lookup then runs off the
			// main thread.
			case 1334:
				new Thread(ipLookupThread).start();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Wrapped in a new Thread each time it is started, since Thread implements Runnable; this lets
	 * the same object run again, which calling start() twice on one Thread would not allow.
	 */
	private Thread ipLookupThread = new Thread(){
		 @Override
		 public void run(){
		  JSONObject locObj = queryIpInfo(AppUtil.getIpAddress(InitAct.this));
		  
		  if(locObj!=null){
			  if(locObj.optInt("region_id")>0){
				  regionId = String.valueOf(locObj.optInt("region_id"));
			  }
			  if(locObj.optInt("city_id")>0){
				  cityId = String.valueOf(locObj.optInt("city_id"));
				  if(locObj.optInt("region_id")<=0){
					  // Without a region id, one is derived by zeroing the last four digits of the
					  // city id: 320105 / 10000 * 10000 = 320000.
					  regionId = String.valueOf(locObj.optInt("city_id")/10000 * 10000);
				  }
					  
			  }else{
				  // With no usable city id, cityId takes regionId, which is whatever an earlier
				  // step left, possibly null.
				  cityId = regionId;
			  }
		  }
		 }
	};
	 private AMapLocationClient locationClient = null;
     private AMapLocationClientOption locationOption = null;
	
	/**
	 * Any visible sex dialog is dismissed first, so repeated 1329 messages leave only one on
	 * screen. The custom view is set on the window after show(), once the dialog has created its
	 * window.
	 */
	private void showSexDialog() {
		if(sexDialog!=null && sexDialog.isShowing()){
			sexDialog.dismiss();
		}
		sexDialog = new AlertDialog.Builder(this).create();
		sexDialog.show();
		sexDialog.setCancelable(false);
		Window window = sexDialog.getWindow();
		
		dialogView=View.inflate(this, R.layout.sex_dialog ,null);
		window.setContentView(dialogView);
		maleRadio = (RadioButton)dialogView.findViewById(R.id.sexdialog_radio_male);
		femaleRadio = (RadioButton)dialogView.findViewById(R.id.sexdialog_radio_female);
		RadioGroup radioGroup = (RadioGroup)dialogView.findViewById(R.id.sexdialog_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				int id = group.getCheckedRadioButtonId();
				if (id ==  R.id.sexdialog_radio_male) {
					maleRadio.setChecked(true);
					sex = 1;
				} else if(id == R.id.sexdialog_radio_female){
					femaleRadio.setChecked(true);
					sex = 0;
				}
			}
		});

		Button cancelButton = (Button) dialogView
				.findViewById(R.id.dialog_cacel_btn);
		Button okButton = (Button) dialogView
				.findViewById(R.id.dialog_ok_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexDialog.cancel();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both radios are unchecked before the fallback below, so when no choice was made
				// AppConfig.sex ends as 1 (the female branch reads false).
				maleRadio.setChecked(false);
				femaleRadio.setChecked(false);
				AppConfig.sex = sex;
				if(AppConfig.sex == -9999999){
					if(femaleRadio.isChecked()){
						AppConfig.sex = 0;
					}else{
						AppConfig.sex = 1;
					}
				}
				sex = AppConfig.sex;
				// A sign-up already in flight is not started again.
				if(signingUp == true){
					showToast("正在注册，请稍等...");
					return;
				}
				handler.sendEmptyMessage(1317);
			}
		});
	}

	/**
	 * The 200 ms delay lets the 1312 message sent just before it run first; 1314 and 1315 show the
	 * same dialog.
	 */
	private void sendNetworkCheck() {
		if(Net.connected){
			handler.sendEmptyMessageDelayed(1314,200L);
		}else{
			handler.sendEmptyMessageDelayed(1315,200L);
		}
	}
	/**
	 * Dismisses the inherited dialog if it is showing before switching screens, then finishes this
	 * activity.
	 */
	private void goToRecommend() {
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		Intent intent = new Intent(InitAct.this,InitRecommendAct.class);
		this.startActivity(intent);
		InitAct.this.finish();
	}
	
	/**
	 * Any earlier sign-up task is cancelled so only the newest one can post results. The request
	 * sends the sex from the dialog plus phoneNumber and the location codes gathered earlier.
	 */
	private void signUp() {
		if(signUpRequest!=null){
			signUpRequest.cancel();
		}
		signUpRequest = new SignUpTask(this);
		signUpRequest.setParams(null, sex, phoneNumber,cityId,regionId);
		signUpRequest.setListener(new RequestListener() {

			@Override
			public void onSuccess(NetRequest request) {
				handler.sendEmptyMessage(1312);
				SignUpResponse response = (SignUpResponse) request.getResponse();
				// Success needs both HTTP-style code 200 and a real user id; anything else is
				// reported as a network problem through sendNetworkCheck.
				if (response.getCode() == 200 && response.getUserId()!=-9999999) {
					AppConfig.clear();
					AppConfig.userId = response.getUserId();
					AppConfig.loggedIn = 1;
					AppConfig.profileComplete = 1;
					AppConfig.guideShown = 1;
					AppConfig.sex = sex;
					AppConfig.region = response.getToken();
					AppConfig2.instance().setTokenTime(response.getToken());
					AppConfig2.instance().setLoginTime(System.currentTimeMillis());
					AppConfig2.instance().save();
					//注册完 保存用户id
					AppUtil.saveUid(InitAct.this, String.valueOf(AppConfig.userId));
					handler.sendEmptyMessage(1316);
					Logger.info("InitAct", "sign up ok, new uid=" + AppConfig.userId);
				} else {
					sendNetworkCheck();
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(1312);
				sendNetworkCheck();
			}
		});
		Logger.debug("InitAct", "SignUp doRequest ");
		// The loading message and the signingUp flag are set before execute(), so the
		// duplicate-tap guard is in place while the task runs.
		handler.sendEmptyMessage(1311);
		signingUp = true;
		this.signUpRequest.execute();
	}

	/**
	 * Called from message 1318 after platformUserId is set; an earlier login task is cancelled so
	 * a stale response cannot drive the UI.
	 */
	private void loginWithPlatform(final String platformName) {
		if(thirdPartyLoginRequest!=null){
			thirdPartyLoginRequest.cancel();
		}
		thirdPartyLoginRequest = new LoginTask(this);
		thirdPartyLoginRequest.setParams(loginPlatformType,platformUserId);
		thirdPartyLoginRequest.setListener(new RequestListener() {

			@Override
			public void onSuccess(NetRequest request) {
				LoginResponse response = (LoginResponse) request.getResponse();
				// Code 200 is an existing account: AppConfig is cleared, then refilled from the
				// response, and AppConfig2's timestamps and placeholders are reset, saved and
				// marked not dirty before the recommendation screen opens.
				if (response.getCode() == 200) {
					AppConfig.clear();
					AppConfig.userId = response.getUserId();
					AppConfig.loggedIn = 1;
					AppConfig.sex = response.getSex();
					AppConfig.region = RegionUtil.getRegionName(InitAct.this,response.getRegionCode());
					AppConfig2.instance().setBirthday("2000-01-01 00:00:00");
					AppConfig2.instance().setRegisterTime("2000-01-01 00:00:00");
					AppConfig2.instance().chatMode = 0;
					AppConfig2.instance().setSyncTime(0L);
					AppConfig2.instance().setLoginTime(System.currentTimeMillis());
					AppConfig2.instance().setPushTime(0L);
					AppConfig2.instance().setLastActive(System.currentTimeMillis());
					AppConfig2.instance().setLastSeen(System.currentTimeMillis());
					AppConfig2.instance().save();
					AppConfig2.instance().setDirty(false);
					handler.sendEmptyMessage(1320);
				} else if(response.getCode() == 201){
						Message message = new Message();
						message.what = 1321;
						message.obj = platformName;
						handler.sendMessage(message);
				}else {
					// Any other code is handled as a failed authorization: 1319 hides the loading
					// bar and shows a toast.
					Message message = new Message();
					message.what = 1319;
					message.obj = platformName;
					handler.sendMessage(message);
				}
			}

			// A failed request is handled as a failed authorization: 1319 hides the loading bar
			// and shows a toast.
			@Override
			public void onFailure(NetRequest request) {
				Message message = new Message();
				message.what = 1319;
				message.obj = platformName;
				handler.sendMessage(message);
			}
		});
		this.thirdPartyLoginRequest.execute();
	}
	
	private void startEmojiService() {
		startService(new Intent(this, EmojiDownloadSvc.class));
	}

	/**
	 * 生成快捷图标
	 */
	private void createShortcut() {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        
		try {
			// 获取到应用程序图标
			Bitmap bitmap = ((BitmapDrawable) getPackageManager().getApplicationIcon(getApplication().getPackageName()))
					.getBitmap();
			// 快捷图标 
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("InitAct", "createShortcut:", e);
		}

		// 快捷图标是否允许重复
		shortcut.putExtra("duplicate", false);

		// 下面是两个添加快捷方式后，点击快捷方式，跳转到指定的Activity 界面
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(this,CoverAct.class));

		// 快捷方式执行的动作
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		
		//如果不通知系统桌面创建的话，系统桌面是不会创建快捷的。
		sendBroadcast(shortcut);
	}
	
	/**
	 * Scans the installed packages for this app's own and returns its first signature as a char
	 * string, or null if it is not found; onCreate only logs a digest of it.
	 */
	private String getAppSignature() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(
				PackageManager.GET_SIGNATURES);
		for (PackageInfo info : packages) {
			if (info.packageName.equals(getPackageName())) {
				return info.signatures[0].toCharsString();
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			final Intent intent = new Intent(this, MainAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(intent);
			//释放activity资源
			this.finish();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestLocationPermission();
			} else {
                new Thread(ipLookupThread).start();
			}
		} else if (requestCode == 1) {
			checkLocationPermission();
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Below Android M, permissions count as granted at install time, so no runtime check is made.
	 */
	private void checkLocationPermission() {
		int permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
				ActivityCompat.checkSelfPermission(this, LOCATION_PERMISSIONS[0]) :
				PackageManager.PERMISSION_GRANTED;
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, 2);
		}
	}
	private void requestLocationPermission() {
		int permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
				ActivityCompat.checkSelfPermission(this, LOCATION_PERMISSIONS[0]) :
				PackageManager.PERMISSION_GRANTED;
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, 1);
		} else {
             startLocation();
		}
	}
	/**
	 * POSTs an empty JSON body to the IP lookup service and returns the "data" object as a string
	 * only on HTTP 200 with code "0"; otherwise, and on any exception, it returns an empty string.
	 */
	private String fetchIpData(String ip) throws Exception{
		String addr = "";
        try{
			 String url = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
			 HttpPost httpPost = new HttpPost(url);
			 httpPost.setHeader("Content-Type", "application/json");
			 httpPost.setEntity(new StringEntity("", "UTF-8"));
			 DefaultHttpClient _client = createHttpClient(InitAct.this,"");  
			 try {
			 HttpResponse response = _client.execute(httpPost);
	         if (response.getStatusLine().getStatusCode() == 200) { 
	             String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				 JSONObject json = new JSONObject(body);
				 String code = json.getString("code");
				 if(code.equals("0")){
					  addr = json.getJSONObject("data").toString();
				 }
	         }
			 } finally {
				 // Shutting down the connection manager in finally releases the client's
				 // connections whether the request succeeded or threw.
				 _client.getConnectionManager().shutdown();
			 }
        } catch (Exception e) {
            Logger.warn("提示", "获取时出现异常，异常信息是：" + e.toString());
        }
        return addr;
	  }
	
	 
	 /**
	  * Keeps only the text from the first "{" to the last "}". On an empty result, indexOf gives
	  * -1 and substring throws, the catch logs it, and null is returned, so the caller must handle
	  * null.
	  */
	 private JSONObject queryIpInfo(String ip) {  
	     String url = "http://ip.taobao.com/service/getIpInfo.php?ip=" + ip;
       JSONObject obj = null;
	     try { 
	    	  	String json = fetchIpData(url);
	         String objStr = json.substring(json.indexOf("{"),json.lastIndexOf("}")+1);
	         if(!TextUtils.isEmpty(objStr)){
	        	 obj = new JSONObject(objStr);
	         }
	     } catch (Exception e) { 
	         Logger.error("InitAct", e);
	     }
	     return obj;
	 }
	 /**
	     * 开始定位
	     */
    private void startLocation(){
	    		locationClient = new AMapLocationClient(this.getApplicationContext());
	    		locationOption = createLocationOption();
	    		locationClient.setLocationOption(locationOption);
	    		locationClient.setLocationListener(locationListener);
	    		locationClient.startLocation();
	    }
	    /**
	     * 默认的定位参数
	     */
	    private AMapLocationClientOption createLocationOption() {
	    		AMapLocationClientOption option = new AMapLocationClientOption();
	    		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
	    		option.setGpsFirst(false);
	    		option.setHttpTimeOut(30000L);
	    		option.setInterval(2000L);
	    		option.setNeedAddress(true);
	    		option.setOnceLocation(true);
	    		option.setOnceLocationLatest(false);
	    		// setLocationProtocol is static, so it sets the protocol for every AMap location
	    		// client in the process, not only this option object.
	    		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
	    		option.setSensorEnable(false);
	    		option.setWifiScan(true);
	    		option.setLocationCacheEnable(true);
	    		return option;
	    }
	    /**
	     * 停止定位
	     */
	    private void stopLocation(){
	        if(locationClient != null){
	        	locationClient.onDestroy();
	        	locationClient = null;
	        	locationOption = null;
	        }
	    }
	    /**
	     * 定位监听
	     * */
	    AMapLocationListener locationListener = new AMapLocationListener() {
	    	@Override
	    	public void onLocationChanged(AMapLocation location) {
	    		if (null != location) {
	    			StringBuffer sb = new StringBuffer();
	    			if(location.getErrorCode() == 0){
	    				if(!TextUtils.isEmpty(location.getAdCode())){
	    					// Example: adCode "320105" gives 320105 / 10000 * 10000 = 320000 as
	    					// regionId, and cityId stays "320105".
	    					regionId = String.valueOf((Integer.valueOf(location.getAdCode())/10000) * 10000);
	    					cityId = location.getAdCode();
	    				}else{
	    					// A fix without an administrative code uses the fixed value 110000 for
	    					// both region and city.
	    					regionId = String.valueOf(110000);
	    					cityId = regionId;
	    				}
			        }else{
			        	handler.sendEmptyMessage(1334);
			        }
	    		}else{
	    			handler.sendEmptyMessage(1334);
	    		}
	    	}
	    };
	    
	 private final static String[] LOCATION_PERMISSIONS = new String[] {
				"android.permission.ACCESS_FINE_LOCATION",
	};   
	 
	/**
	 * Removing any stored account forces a fresh authorization each time. SSO is turned off and
	 * showUser(null) asks the platform for the current user's details; the result comes back
	 * through this activity's listener methods.
	 */
	private void authorizeThirdParty(String platformName) {
		ShareSDK.initSDK(this);
		Platform platform  = ShareSDK.getPlatform(platformName);
		if(platform.isValid()){
			platform.removeAccount();
		}
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		platform.showUser(null);
		Toast.makeText(this, "请稍等...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows loading first. Only action 8 counts as success and carries the platform name and
	 * result map in message 1318; every other action is reported as an authorization failure.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	    Logger.info("InitAct", "action = " + action);
	    handler.sendEmptyMessage(1311);
	    if(action == 8){
	    	Message message = new Message();
	    	message.what = 1318;
	    	message.obj = new Object[]{platform.getName(),res};
	    	handler.sendMessage(message);
	    }else{
	    	handler.sendEmptyMessage(1319);
	    }
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
	    String packageName = "";
	    if(platform.getName().equals("QQ")){
	    	packageName = "com.tencent.mqq";
	    }else{
	    	packageName = "com.tencent.mm";
	    }
	    boolean installed= o.PackageUtils.isAppInstalled(this, packageName);
		  if(installed){
			  handler.sendEmptyMessage(1319);  
		  }else{
			  Message message = handler.obtainMessage();
	    	message.obj=packageName;
		    message.what = 1322;  
		  	handler.sendMessage(message);
		  }
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
	}
	
	//请求手机验证码
	private void requestPhoneCode(){
		String phone = phoneEdit.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			showToast("请输入手机号。");
			return;
		}
		// Fewer than 11 characters is rejected before any prefix check.
		if(phone.length() < 11){
			handler.sendEmptyMessage(1324);
			return;
		}
		
		int first13 = phone.indexOf("13");
		int first15 = phone.indexOf("15");
		int first18 = phone.indexOf("18");
		int first17 = phone.indexOf("17");
		int first14 = phone.indexOf("14");
		int first19 = phone.indexOf("19");
	
		// Example: "12345678901" contains none of 13, 14, 15, 17, 18 or 19, so 1324 is sent.
		if(first13 == -1 && first15 == -1 && first18 == -1 && first17 == -1 && first19 == -1 && first14 == -1){
			handler.sendEmptyMessage(1324);
			return;
		}
		// A prefix is accepted only if at least 11 characters start at its first occurrence. For
		// "8613812345678" (13 characters), "13" is at index 2 and 13 - 2 = 11, so it passes; the
		// stored number is then the last 11 characters, "13812345678".
		if((first13 == -1 || phone.length() - first13 < 11)
				&& (first15 == -1 || phone.length() - first15 < 11)
				&& (first18 == -1 || phone.length() - first18 < 11)
				&& (first17 == -1 || phone.length() - first17 < 11)
				&& (first19 == -1 || phone.length() - first19 < 11)
				&& (first14 == -1 || phone.length() - first14 < 11)){
			handler.sendEmptyMessage(1324);
			return;
		}
		Logger.info("InitAct", "validate mobile number");
		
		if(phoneCodeRequest!=null){
			phoneCodeRequest.cancel();
			phoneCodeRequest = null ;
		}
		handler.sendEmptyMessage(1325);
		phoneCodeRequest = new SendSmsCodeRequest(this);
		// Only the trailing 11 characters are kept, so leading characters before the number are
		// dropped.
		phoneNumber = phone.substring(phone.length()-11, phone.length());
		phoneCodeRequest.phone = phoneNumber;
		phoneCodeRequest.sex = AppConfig.sex;
		phoneCodeRequest.codeType = 7;
		phoneCodeRequest.setListener(new RequestListener()  {
			@Override
			public void onSuccess(NetRequest request) {
				SendSmsCodeResponse response = ((SendSmsCodeResponse)request.getResponse());
			    // 200 sent (1326), 202 log only (1333), 201 too many requests (1331), any other
			    // code shown as a failure (1330); a transport failure gives 1327.
			    if (response.getCode() == 200) {
			    	handler.sendEmptyMessage(1326);
		    	}
			    else if (response.getCode() == 202) {
			    	handler.sendEmptyMessage(1333);
		    	}
			    else if (response.getCode() == 201) {
			    	handler.sendEmptyMessage(1331);
		    	}
			    else{
			    	handler.sendEmptyMessage(1330);
			    }
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(1327);
			}
		});
		phoneCodeRequest.execute();
	}
	//验证码提交登录
	private void submitPhoneLogin(){
		String phone = phoneEdit.getText().toString().trim();
		if(phone.length() < 11){
			handler.sendEmptyMessage(1324);
			return;
		}
		int first13 = phone.indexOf("13");
		int first15 = phone.indexOf("15");
		int first18 = phone.indexOf("18");
		int first17 = phone.indexOf("17");
		int first14 = phone.indexOf("14");
		int first19 = phone.indexOf("19");
	
		if(first13 == -1 && first15 == -1 && first18 == -1 && first17 == -1 && first14 == -1 && first19 == -1){
			handler.sendEmptyMessage(1324);
			return;
		}
		if((first13 == -1 || phone.length() - first13 < 11)
				&& (first15 == -1 || phone.length() - first15 < 11)
				&& (first18 == -1 || phone.length() - first18 < 11)
				&& (first17 == -1 || phone.length() - first17 < 11)
				&& (first14 == -1 || phone.length() - first14 < 11)
				&& (first19 == -1 || phone.length() - first19 < 11)){
			handler.sendEmptyMessage(1324);
			return;
		}
		Logger.info("InitAct", "validate mobile number");
		//检测注册验证码
		String code = codeEdit.getText().toString().trim();
		phoneNumber = phone.substring(phone.length()-11, phone.length());
		// The code must be exactly six ASCII digits: "123456" passes, while "12345" or "12a456"
		// send 1323.
		if(TextUtils.isEmpty(code)  || code.length() !=6 || !code.matches("[0-9]+")){
			handler.sendEmptyMessage(1323);
			return;
		}
		if(loginRequest !=null){
			loginRequest.cancel();
			loginRequest = null ;
		}
		// 1328 locks all inputs before the request so the code cannot be submitted twice.
		handler.sendEmptyMessage(1328);
		loginRequest = new VerifySmsCodeRequest(this);
		loginRequest.phone = phoneNumber;
		loginRequest.sex = AppConfig.sex;
		loginRequest.code = code;
		loginRequest.codeType = 7;
		loginRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				VerifySmsCodeResponse response = (VerifySmsCodeResponse)request.getResponse();
			    // On 200, the response's user id goes into AppConfig.userId before message 1329 is
			    // sent, because the handler reads it there to choose between the sex dialog and
			    // the main screen.
			    if (response.getCode() == 200) {
			    	Message message = handler.obtainMessage();
					message.what = 1329;
					message.obj = response.getData();
					if(response.getUserId() == -1){
						AppConfig.userId = -1;
					}else{
					    AppConfig.userId = response.getUserId();
					}
					message.sendToTarget(); 
		    	}
			    else if (response.getCode() == 202) {
			    	handler.sendEmptyMessage(1333);
		    	}
			    else if (response.getCode() == 201) {
			    	handler.sendEmptyMessage(1332);
		    	}
			    else{
			    	handler.sendEmptyMessage(1330);
			    }
			}
			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(1330);
			}
		});
		loginRequest.execute();
	}
	//获取用户昵称、城市、头像
	private void fetchUserInfo() {
        if(userInfoRequest!=null){
        	userInfoRequest.cancel();
        	userInfoRequest = null;
        }
        handler.sendEmptyMessage(1328);
        userInfoRequest = new ConfigTask(this);
        // requestType is a static field set on the class, so it applies to any ConfigTask that
        // reads it, not only this instance.
        ConfigTask.requestType = 1;
        userInfoRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				ConfigResponse response = (ConfigResponse) request.getResponse();
				if(response.getCode() == 200){
					userNickname = response.getNickname();
					userCity = response.getCity();
					userAvatar = response.getAvatar();
					AppConfig2.instance().setCity(userCity);
					AppConfig2.instance().setNickname(userNickname);
					AppConfig2.instance().setAvatar(userAvatar);
				}
			}
			
			@Override
			public void onFailure(NetRequest request) {
				
			}
		});
        userInfoRequest.execute();	}
	
    //定义HttpClient
	private static DefaultHttpClient createHttpClient(Context context, String userAgent) {
		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		ConnManagerParams.setTimeout(params, 10 * 1000L);
		DefaultHttpClient ret = new DefaultHttpClient(params);
		return ret;
	}
}
