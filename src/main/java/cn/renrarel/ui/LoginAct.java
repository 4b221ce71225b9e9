/*
 * Activity that signs a user in by account and password, or through QQ or WeChat authorization via
 * ShareSDK. Network task listeners and ShareSDK callbacks never touch the UI directly. They post
 * message codes to LoginHandler, which shows toasts and dialogs, toggles the loading bar and
 * chains the next step. Third-party login runs authorizePlatform, then onComplete, then the
 * authorize-complete message, then loginThirdParty, then the bind-success or bind-error message.
 * Both login paths reset and refill the global AppConfig and AppConfig2 state before the shared
 * success message. That message registers the push channel and leaves the screen.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import d.AccountLoginTask;
import d.AccountLoginResult;
import d.PushRegisterRequest;
import d.ApiResponse2;
import d.LoginTask;
import d.LoginResponse;
import d.NetRequest;
import d.NetRequest.RequestListener;

import java.lang.reflect.Field;
import java.util.HashMap;

import o.PackageUtils;
import o.RegionUtil;
import p.Logger;

public class LoginAct extends BaseAct implements View.OnClickListener, PlatformActionListener {
	private ProgressBar loadingBar;
	private EditText usernameInput;
	private EditText passwordInput;

	/**
	 * Incremented only when the server answers with a non-200 code, not on network failure, and
	 * never reset while this activity lives; at 3 or more a failed login offers phone login
	 * instead of a toast.
	 */
	private int failedLoginCount = 0;

	/**
	 * Kept so that a new sync cancels any registration request still pending from an earlier
	 * success.
	 */
	private PushRegisterRequest userInfoTask;
	private LoginTask thirdPartyTask;
	/**
	 * Sent to LoginTask as the platform code and used to pick the QQ or WeChat text when no
	 * account is bound.
	 */
	static final int LOGIN_QQ = 0, LOGIN_WECHAT = 1;
	private int loginPlatform = LOGIN_QQ;
	/**
	 * Filled from the ShareSDK platform database in the authorize-complete message, just before
	 * loginThirdParty reads it.
	 */
	private String platformUserId;
	/**
	 * Read from the "logintype" extra with default 0; 0 sends a successful login to
	 * InitRecommendAct and an unbound third-party account to BasicInfoAct, while any other value
	 * goes to MainAct or shows a dialog.
	 */
	private int loginType = 0;

	/**
	 * Values for Message.what; each callback below posts one of these to the handler rather than
	 * updating views from its own thread.
	 */
	private static final int MSG_LOGIN_INPUT_INCOMPLETE = 2811;
	private static final int MSG_LOGIN_SUCCESS = 2812;
	private static final int MSG_LOGIN_FAILED = 2813;
	private static final int MSG_LOGIN_IN_PROGRESS = 2814;
	private static final int MSG_LOGIN_PUSH_PROGRESS = 2815;
	private static final int MSG_LOGIN_AOUTHORIZE_COMPLETE = 2816;
	private static final int MSG_LOGIN_AOUTHORIZE_ERROR = 2817;
	private static final int MSG_LOGIN_AOUTHORIZE_PROGRESS = 2818;
	private static final int MSG_LOGIN_AOUTHORIZE_FINISHED = 2819;
	private static final int MSG_LOGIN_BIND_SUCCESS = 2820;
	private static final int MSG_LOGIN_BIND_ERROR = 2821;
	private static final int MSG_LOGIN_TOO_OLD_WECHAT = 2822;
	private static final int MSG_LOGIN_PUSH_COMPLETE = 2823;
	private static final int MSG_LOGIN_PUSH_ERROR = 2824;

	private AccountLoginTask accountLoginNet = null;

	/**
	 * GONE rather than INVISIBLE, so the hidden bar takes no layout space; the null check covers
	 * calls before onCreate has found the view.
	 */
	private void setLoadingVisible(boolean isVisible) {
		if (loadingBar != null) {
			if (isVisible) {
				loadingBar.setVisibility(View.VISIBLE);
			} else {
				loadingBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		// 调节状态栏背景，只有在4.4以上才会出现
		adjustStatusBar();
		// Must be assigned before any click listener is set, because every path below posts to
		// this handler.
		handler = new LoginHandler();
		Button backBtn = (Button) findViewById(R.id.btn_left);
		backBtn.setOnClickListener(this);
		usernameInput = (EditText) findViewById(R.id.login_ed_username);
		passwordInput = (EditText) findViewById(R.id.login_ed_password);
		findViewById(R.id.login_qq_img).setOnClickListener(this);
		findViewById(R.id.login_wechat_img).setOnClickListener(this);
		findViewById(R.id.login_phone_img).setOnClickListener(this);
		Button loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.login_pb_loading);
		loginType = getIntent().getIntExtra("logintype", 0);
	}

	/**
	 * 调节状态栏背景，只有在4.4以上才会出现
	 */
	private void adjustStatusBar() {
		// The spacer is given exactly the status bar's pixel height; below API 19 it keeps
		// whatever visibility and height the layout gives it.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bar);
			ll.setVisibility(View.VISIBLE);
			int px = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
			layoutParams.height = px;
			ll.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	private int getStatusBarHeight() {
		// Reads the internal status_bar_height dimension id by reflection and converts it to
		// pixels; any failure along the way returns 0, which leaves the spacer with zero height.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/**
	 * Skips the request when this user's id is already recorded as synced, or when no push channel
	 * id exists yet. Otherwise it registers the channel, and a 200 answer stores the current user
	 * id, so a later login by the same user sends nothing.
	 */
	private void syncUserInfo() {
		if ((AppConfig2.getInstance().isSynced() && AppConfig2.getInstance().getSyncedUserId() == AppConfig.userId)
				|| TextUtils.isEmpty(BaseApplication.channelId)) {
			return;
		}

		if (userInfoTask != null) {
			userInfoTask.cancel();
		}
		userInfoTask = new PushRegisterRequest(this);
		userInfoTask.channelId = BaseApplication.channelId;
		userInfoTask.setListener(new RequestListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(NetRequest request) {
				ApiResponse2 response = (ApiResponse2) request.getResponse();
				if (response.getCode() == 200) {
					AppConfig2.getInstance().setSynced(true);
					AppConfig2.getInstance().setSyncedUserId(AppConfig.userId);
					handler.sendEmptyMessage(MSG_LOGIN_PUSH_COMPLETE);
				} else {
					handler.sendEmptyMessage(MSG_LOGIN_PUSH_ERROR);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(MSG_LOGIN_PUSH_ERROR);
			}
		});
		userInfoTask.execute();
	}

	/**
	 * Validates the two fields, posts the in-progress toast, then sends the credentials. On a 200
	 * answer it rebuilds the global session state and posts success; any other answer counts a
	 * failed attempt.
	 */
	private void attemptAccountLogin() {
		accountLoginNet = new AccountLoginTask(this);
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();

		// Empty input sends no request and does not count as a failed attempt.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			handler.sendEmptyMessage(MSG_LOGIN_INPUT_INCOMPLETE);
			return;
		}

		handler.sendEmptyMessage(MSG_LOGIN_IN_PROGRESS);
		accountLoginNet.setCredentials(username, password);
		accountLoginNet.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				AccountLoginResult response = (AccountLoginResult) request.getResponse();
				// Only code 200 is a success; the session is rebuilt from the response's user id,
				// nickname and region.
				if (response.getCode() == 200) {
					AppConfig.reset();
					AppConfig.userId = response.getUserId();
					AppConfig.reset();
					AppConfig.userId = response.getUserId();
					// 正式登陆
					AppConfig.loggedIn = 1;
					AppConfig.hasProfile = 1;
					AppConfig.hasAvatar = 1;
					AppConfig.nickname = response.getNickname();
					AppConfig.region = RegionUtil.getRegionName(LoginAct.this, response.getRegion());

					// Per-login counters and timestamps are reset: sign and refresh dates go to a
					// fixed constant, and push and chat times go to 0, so the new session starts
					// from scratch.
					AppConfig2.getInstance().setSignDate("2000-01-01 00:00:00");
					// 重置刷新日期
					AppConfig2.getInstance().setRefreshDate("2000-01-01 00:00:00");
					// 每日刷新次数
					AppConfig2.getInstance().refreshCount = 0;
					// 最近接受推荐对象推送时间
					AppConfig2.getInstance().setLastPushTime(0);
					// 最后登录时间
					AppConfig2.getInstance().setLoginTime(System.currentTimeMillis());
					// 最近聊天推送时间
					AppConfig2.getInstance().setLastChatTime(0);
					AppConfig2.getInstance().setLastHeartbeat(System.currentTimeMillis());
					AppConfig2.getInstance().setLastVisit(System.currentTimeMillis());
					AppConfig2.getInstance().save();
					AppConfig2.getInstance().setFirstLaunch(false);
					AppConfig2.getInstance().setStep(1);
					AppConfig2.getInstance().setStep(0);
					handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
				} else {
					// Only a server rejection moves toward the three-failure phone-login dialog.
					failedLoginCount += 1;
					handler.sendEmptyMessage(MSG_LOGIN_FAILED);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				// Network failure shows the same failure message but leaves failedLoginCount
				// unchanged.
				handler.sendEmptyMessage(MSG_LOGIN_FAILED);
			}
		});
		accountLoginNet.execute();
	}

	/**
	 * Runs every UI reaction on the thread that created it in onCreate, the main thread. Some
	 * cases post further messages back to the same handler to chain steps.
	 */
	@SuppressLint("HandlerLeak")
	private class LoginHandler extends Handler {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {

			case MSG_LOGIN_INPUT_INCOMPLETE:
				showToast("帐号和密码不能为空。");
				break;

			// The shared end of both login paths: register the push channel, open the next screen
			// based on loginType, then close this one.
			case MSG_LOGIN_SUCCESS:
				showToast("登录成功");
				syncUserInfo();
				if (loginType == 0) {
					intent = new Intent(LoginAct.this, InitRecommendAct.class);
					startActivity(intent);
				} else {
					intent = new Intent(LoginAct.this, MainAct.class);
					startActivity(intent);
					// 将tabHost获取当前的指定为第一个activity
					if (MainAct.tabHost != null) {
						MainAct.tabHost.setCurrentTab(0);
					}
				}
				LoginAct.this.finish();
				break;
			case MSG_LOGIN_FAILED:
				// A false result from the dialog callback opens PhoneLoginAct; otherwise the
				// dialog just closes.
				if (failedLoginCount >= 3) {
					showTwoButtonDialog("登录失败", "输入密码次数过多，可以尝试通过手机号登录哦", "手机登录", "取消", new ConfirmCallback() {
						@Override
						public void onResult(boolean result) {
							if (!result) {
								Intent intent = new Intent(LoginAct.this, PhoneLoginAct.class);
								startActivity(intent);
							}
						}
					});
				} else {
					showToast("登录失败。帐号或密码不正确。");
				}
				break;

			case MSG_LOGIN_IN_PROGRESS:
				showToast("登陆中...");
				break;

			case MSG_LOGIN_PUSH_ERROR:
				break;

			case MSG_LOGIN_PUSH_COMPLETE:
				break;

			// Hides the loading bar and re-enters the success case through the handler.
			case MSG_LOGIN_PUSH_PROGRESS:
				setLoadingVisible(false);
				// 自动登陆
				handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
				break;

			// msg.obj is the array built in onComplete, holding the platform name and then the
			// result map. An empty name is treated as an authorization error. Otherwise the
			// platform's stored user id becomes platformUserId and the server login starts.
			case MSG_LOGIN_AOUTHORIZE_COMPLETE: {
				setLoadingVisible(false);
				Object[] objs = (Object[]) msg.obj;
				String platformName = (String) objs[0];
				if (TextUtils.isEmpty(platformName)) {
					handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_ERROR);
					return;
				}
				Platform platform = ShareSDK.getPlatform(platformName);
				Logger.d("LoginAct", "userid = " + platform.getDb().getUserId());
				Logger.d("LoginAct", "nickname = " + platform.getDb().getUserName());
				Logger.d("LoginAct", "gender = " + platform.getDb().getUserGender());
				Logger.d("LoginAct", "platformName = " + platformName);
				platformUserId = platform.getDb().getUserId();
				loginThirdParty(platformName);
				break;
			}
			// Hiding the loading bar is routed through the finished message, so it runs after this
			// toast call.
			case MSG_LOGIN_AOUTHORIZE_ERROR:
				handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_FINISHED);
				Toast.makeText(LoginAct.this, "授权失败 ", 0).show();
				break;

			case MSG_LOGIN_AOUTHORIZE_FINISHED:
				setLoadingVisible(false);
				break;

			case MSG_LOGIN_AOUTHORIZE_PROGRESS:
				setLoadingVisible(true);
				break;

			// Posted from onError when the platform's client app is not installed.
			case MSG_LOGIN_TOO_OLD_WECHAT:
				handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_FINISHED);
				Toast.makeText(LoginAct.this, "授权失败，请先安装微信客户端", 0).show();
				break;

			// Hides the loading bar, then runs the same success case used by account login.
			case MSG_LOGIN_BIND_SUCCESS:
				handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_FINISHED);
				handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
				break;

			// msg.obj carries the platform name. With loginType 0 the user goes on to fill in
			// basic info for that platform; otherwise a dialog reports that the QQ or WeChat
			// account is not bound.
			case MSG_LOGIN_BIND_ERROR: {
				if (loginType == 0) {
					Intent intent2 = new Intent(LoginAct.this, BasicInfoAct.class);
					intent2.putExtra("platform", (String) msg.obj);
					startActivity(intent2);
				} else {
					String message = "您的QQ未绑定任何账户，请先绑定。";
					if (loginPlatform == LOGIN_WECHAT) {
						message = "您的微信未绑定任何账户，请先绑定。";
					}
					showDialog("登录失败", message, "确定", true);
				}
			}
				break;
			}
		}
	}

	/**
	 * Dispatches on view id: back, account login, phone login, QQ, or WeChat; other ids are
	 * ignored.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_left) {
			// Closes any open dialog before finishing, so its window is not left attached to a
			// finished activity.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.login_btn_login) {
			attemptAccountLogin();
		} else if (id == R.id.login_phone_img) {
			Intent intent = new Intent(this, PhoneLoginAct.class);
			// Maps loginType onto the phone screen's extra: 0 stays 0, and any other value becomes
			// 1.
			if (loginType == 0) {
				intent.putExtra("phonelogintype", 0);
			} else {
				intent.putExtra("phonelogintype", 1);
			}
			startActivity(intent);
		} else if (id == R.id.login_qq_img) {
			// Set before authorizing, because loginThirdParty and the bind-error message read it
			// later.
			loginPlatform = LOGIN_QQ;
			authorizePlatform(QQ.NAME);
		} else if (id == R.id.login_wechat_img) {
			loginPlatform = LOGIN_WECHAT;
			authorizePlatform(Wechat.NAME);
		}
	}

	/**
	 * Initializes ShareSDK and removes any existing authorization, so the user always authorizes
	 * again. showUser(null) then asks for the current user's info, and the result arrives through
	 * onComplete, onError or onCancel.
	 */
	private void authorizePlatform(String name) {
		// 初始化授权
		ShareSDK.initSDK(this);
		Platform platform = ShareSDK.getPlatform(name);
		// 移除授权
		if (platform.isValid()) {
			platform.removeAccount();
		}
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		platform.showUser(null);
		Toast.makeText(this, "请稍等...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the loading bar first, then treats only the user-info action as success. The platform
	 * name travels in msg.obj, so the handler can look the platform up again.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// 此处成功之后通知消息
		handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_PROGRESS);
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_LOGIN_AOUTHORIZE_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_ERROR);
		}
	}

	/**
	 * No message is posted, so a cancelled authorization leaves the screen as it is.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	/**
	 * Checks whether the client app is installed: the package is chosen by whether the platform
	 * name equals "QQ", and any other name checks the WeChat package. Installed means a plain
	 * authorization error; not installed shows the install-client message.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Boolean isInstalled = PackageUtils.isInstalled(this, platform.getName().equals("QQ") ? "com.tencent.mqq"
				: "com.tencent.mm");
		if (isInstalled) {
			handler.sendEmptyMessage(MSG_LOGIN_AOUTHORIZE_ERROR);
		} else {
			handler.sendEmptyMessage(MSG_LOGIN_TOO_OLD_WECHAT);
		}
	}

	/**
	 * Cancels any earlier request and sends the stored platform code and platform user id. Success
	 * needs code 200 and a user id other than -9999999. Any other answer, or a network failure,
	 * posts bind-error with the platform name.
	 */
	private void loginThirdParty(final String platformName) {
		if (thirdPartyTask != null) {
			thirdPartyTask.cancel();
		}
		thirdPartyTask = new LoginTask(this);
		thirdPartyTask.setLoginInfo(loginPlatform, platformUserId);
		thirdPartyTask.setListener(new RequestListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(NetRequest request) {
				LoginResponse reponse = (LoginResponse) request.getResponse();
				if (reponse.getCode() == 200 && reponse.getUserId() != -9999999) {// 登陆成功
					// Unlike account login, this path does not set hasProfile or hasAvatar after
					// the reset.
					AppConfig.reset();
					AppConfig.userId = reponse.getUserId();
					// 正式登陆
					AppConfig.loggedIn = 1;
					AppConfig.nickname = reponse.getNickname();
					AppConfig.region = RegionUtil.getRegionName(LoginAct.this, reponse.getRegion());
					AppConfig2.getInstance().setSignDate("2000-01-01 00:00:00");
					// 重置刷新日期
					AppConfig2.getInstance().setRefreshDate("2000-01-01 00:00:00");
					// 每日刷新次数
					AppConfig2.getInstance().refreshCount = 0;
					// 最近接受推荐对象推送时间
					AppConfig2.getInstance().setLastPushTime(0);
					// 最后登录时间
					AppConfig2.getInstance().setLoginTime(System.currentTimeMillis());
					// 最近聊天推送时间
					AppConfig2.getInstance().setLastChatTime(0);
					AppConfig2.getInstance().setLastHeartbeat(System.currentTimeMillis());
					AppConfig2.getInstance().setLastVisit(System.currentTimeMillis());
					AppConfig2.getInstance().save();
					AppConfig2.getInstance().setFirstLaunch(false);
					AppConfig2.getInstance().setStep(1);
					AppConfig2.getInstance().setStep(0);
					handler.sendEmptyMessage(MSG_LOGIN_BIND_SUCCESS);
				} else {
					Message msg = new Message();
					msg.what = MSG_LOGIN_BIND_ERROR;
					msg.obj = platformName;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				Message msg = new Message();
				msg.what = MSG_LOGIN_BIND_ERROR;
				msg.obj = platformName;
				handler.sendMessage(msg);
			}
		});
		thirdPartyTask.execute();
	}
}
