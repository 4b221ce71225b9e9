/*
 * Logs a user in with a phone number and an SMS code. The send button leads to requestSmsCode,
 * which checks the number, locks the input, starts a 60-second countdown and requests a code. The
 * login button leads to loginWithCode, which checks the number and code; on server code 200 it
 * resets the session state in AppConfig and AppConfig2. Network callbacks only post numbered
 * messages to PhoneHandler, which does all UI work on the main thread. Message 0 binds the device
 * for push and navigates away, message 7 opens BasicInfoAct for an unregistered number, and other
 * messages show dialogs or toggle controls. The handler field is inherited from BaseAct and is
 * assigned in onCreate.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import net.ApiResponse2;
import d.NetRequest;
import net.PushRegisterRequest;

import sms.SendSmsCodeRequest;
import sms.SendSmsCodeResponse;
import sms.VerifySmsCodeRequest;
import sms.VerifySmsCodeResponse;

import util.AppUtil;
import util.RegionUtil;

import p.Logger;

import java.lang.reflect.Field;

@SuppressLint("HandlerLeak")
public class PhoneLoginAct extends BaseAct implements View.OnClickListener {
	private EditText phoneInput, codeInput;
	private Button sendButton;
	private VerifySmsCodeRequest loginTask;
	private TextView registerLink;
	private ProgressBar progressBar;
	private SendSmsCodeRequest smsTask;
	private PushRegisterRequest bindTask;
	/**
	 * Holds the last 11 characters of the validated input; both request methods set it, and
	 * message 7 passes it on.
	 */
	private String phoneNumber;
	/**
	 * Read from the "phonelogintype" extra; 0 leads to InitRecommendAct after login, and any other
	 * value leads to MainAct.
	 */
	private int loginType = 0;

	private int countdownSeconds = 60;
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.debug("PhoneLoginAct", "m60SecondRunnable");
			// Decrements before testing, so starting from 60 the label shows 59秒 down to 1秒 at
			// one-second intervals, and the tick that reaches 0 calls resetSendButton.
			if (--countdownSeconds > 0) {
				handler.postDelayed(countdownRunnable, 1000);
				sendButton.setText(String.valueOf(countdownSeconds) + "秒");
			} else {
				resetSendButton();
			}
		}
	};

	/**
	 * Restores the countdown to 60 and re-enables both the phone field and the send button;
	 * message 6 also calls it when a send fails.
	 */
	private void resetSendButton() {
		countdownSeconds = 60;
		phoneInput.setEnabled(true);
		sendButton.setEnabled(true);
		sendButton.setText("提交");
		handler.removeCallbacks(countdownRunnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phonelogin);
		initStatusBar();
		// Must be assigned before any click or callback posts messages, since every path below
		// uses handler.
		handler = new PhoneHandler();
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("手机登录");
		sendButton = (Button) findViewById(R.id.phonelogin_send_btn);
		sendButton.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.phonelogin_phonenum_ed);
		codeInput = (EditText) findViewById(R.id.phonelogin_verificationcode_ed);

		SpannableString spanStr = new SpannableString("会员注册条款");
		spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
		registerLink = (TextView) findViewById(R.id.tv_registe_info);
		registerLink.setOnClickListener(this);
		registerLink.setText(spanStr);

		progressBar = (ProgressBar) findViewById(R.id.usercheck_pb_reportsmscode_waiting);
		progressBar.setVisibility(View.GONE);

		findViewById(R.id.phonelogin_btn).setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);

		loginType = getIntent().getIntExtra("phonelogintype", 0);

	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the countdown cannot touch views after the activity is
		// destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_left) {
			finish();

		}
		else if (view.getId() == R.id.phonelogin_send_btn) {

			// This only checks for empty input; requestSmsCode does the full number check.
			if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
				showToast("请输入手机号码！");
				return;
			}
			requestSmsCode();

		}

		else if (view.getId() == R.id.tv_registe_info) {

			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 0);
			startActivity(intent);

		}

		else if (view.getId() == R.id.phonelogin_btn) {

			String phonenum = phoneInput.getText().toString().trim();
			String verificationcode = codeInput.getText().toString().trim();
			if (TextUtils.isEmpty(phonenum) || TextUtils.isEmpty(verificationcode)) {
				showToast("请输入手机号码或验证码！");
				return;
			}

			loginWithCode();
		}

	}

	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);
			int height = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_bar.getLayoutParams();
			layoutParams.height = height;
			ll_bar.setLayoutParams(layoutParams);
		}
	}

	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Same reflection as in the other activities; on any failure the height stays 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}

	private void requestSmsCode() {
		String phoneNumber = phoneInput.getText().toString().trim();

		// 验证手机号
		if (phoneNumber.length() < 11) {// 不是有效手机号码
			// Inputs shorter than 11 characters fail at once with the invalid-number dialog.
			handler.sendEmptyMessage(2);

			return;
		} else {
			// indexOf finds the first occurrence of each prefix anywhere in the input, not only at
			// its start.
			int pos13 = phoneNumber.indexOf("13");
			int pos15 = phoneNumber.indexOf("15");
			int pos18 = phoneNumber.indexOf("18");
			int pos14 = phoneNumber.indexOf("14");
			int pos17 = phoneNumber.indexOf("17");
			int pos19 = phoneNumber.indexOf("19");

			// 不是有效手机号码
			if (pos13 == -1 && pos15 == -1 && pos18 == -1 && pos14 == -1 && pos17 == -1 && pos19 == -1) {

				handler.sendEmptyMessage(2);
				return;
			}

			// 不是有效手机号码
			if ((pos13 == -1 || phoneNumber.length() - pos13 < 11) && (pos15 == -1 || phoneNumber.length() - pos15 < 11) && (pos18 == -1 || phoneNumber.length() - pos18 < 11) && (pos14 == -1 || phoneNumber.length() - pos14 < 11)
					&& (pos19 == -1 || phoneNumber.length() - pos19 < 11) && (pos17 == -1 || phoneNumber.length() - pos17 < 11)) {

				// Reached when every prefix that was found has fewer than 11 characters from its
				// first occurrence to the end. For example, "12345671399" has "13" at index 7,
				// which leaves 4 characters, so it fails; "13800001111" has 11 and passes.
				handler.sendEmptyMessage(2);
				return;
			}

			Logger.debug("PhoneLoginAct", "validate mobile number");
			// Saves the whole trimmed input, not the 11-character form used for the request.
			AppConfig2.getInstance().setPhone(phoneNumber);
			if (smsTask != null) {
				smsTask.cancel();
				smsTask = null;
			}

			// Message 3 locks the phone field and starts the countdown before the request goes
			// out.
			handler.sendEmptyMessage(3);

			smsTask = new SendSmsCodeRequest(this);
			// Keeps the last 11 characters; for example, "8613800001111" becomes "13800001111".
			this.phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
			smsTask.phone = this.phoneNumber;
			smsTask.userId = -9999999;
			smsTask.machine = 6;

			smsTask.setListener(new NetRequest.RequestListener() {
				@Override
				public void onSuccess(NetRequest request) {
					SendSmsCodeResponse response = (SendSmsCodeResponse) request.getResponse();
					// Code 200 records the send time and posts 5, and code 201 posts 10. Any other
					// code posts nothing, so the countdown continues and the button re-enables
					// only when it ends.
					if (response.getCode() == 200) {
						AppConfig2.getInstance().setLastSmsTime(System.currentTimeMillis());
						handler.sendEmptyMessage(5);// success

					} else if (response.getCode() == 201) {
						handler.sendEmptyMessage(10);// max count
					}
				}

				@Override
				public void onFailure(NetRequest request) {
					// A network failure posts 6, which shows a dialog and resets the send button
					// at once.
					handler.sendEmptyMessage(6);
				}
			});
			smsTask.execute();
		}

	}

	private void loginWithCode() {

		String phoneNumber = phoneInput.getText().toString().trim();

		// 验证手机号
		if (phoneNumber.length() < 11) {// 不是有效手机号码
			handler.sendEmptyMessage(2);

			return;
		} else {
			int pos13 = phoneNumber.indexOf("13");
			int pos15 = phoneNumber.indexOf("15");
			int pos18 = phoneNumber.indexOf("18");
			int pos14 = phoneNumber.indexOf("14");
			int pos17 = phoneNumber.indexOf("17");
			int pos19 = phoneNumber.indexOf("19");

			// 不是有效手机号码
			if (pos13 == -1 && pos15 == -1 && pos18 == -1 && pos14 == -1 && pos19 == -1 && pos17 == -1) {

				handler.sendEmptyMessage(2);
				return;
			}

			// 不是有效手机号码
			if ((pos13 == -1 || phoneNumber.length() - pos13 < 11) && (pos15 == -1 || phoneNumber.length() - pos15 < 11) && (pos18 == -1 || phoneNumber.length() - pos18 < 11) && (pos14 == -1 || phoneNumber.length() - pos14 < 11)
					&& (pos19 == -1 || phoneNumber.length() - pos19 < 11) && (pos17 == -1 || phoneNumber.length() - pos17 < 11)) {

				handler.sendEmptyMessage(2);
				return;
			}

			Logger.debug("PhoneLoginAct", "validate mobile number");
			String verificationCode = codeInput.getText().toString().trim();
			this.phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
			// The code must be exactly six digits; "12a456" or "12345" fails and posts message 2,
			// which shows the phone-number dialog.
			if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 6 || !verificationCode.matches("[0-9]+")) {
				handler.sendEmptyMessage(2);
				return;
			}

			if (loginTask != null) {
				loginTask.cancel();
				loginTask = null;
			}

			// Message 4 makes both inputs unclickable and shows the spinner before the request
			// starts.
			handler.sendEmptyMessage(4);

			loginTask = new VerifySmsCodeRequest(this);

			loginTask.phone = this.phoneNumber;
			loginTask.userId = -9999999;
			loginTask.code = verificationCode;
			loginTask.machine = 6;

			loginTask.setListener(new NetRequest.RequestListener() {
				@Override
				public void onSuccess(NetRequest request) {
					VerifySmsCodeResponse response = (VerifySmsCodeResponse) request.getResponse();
					if (response.getCode() == 200) {
						AppConfig2.getInstance().setLastLoginTime(System.currentTimeMillis());

						// Clears the previous session before filling in the new user's id, flags,
						// token and region.
						AppConfig.clear();
						AppConfig.userId = response.getUserId();
						AppConfig.accountFlag = 1;
						AppConfig.memberFlag = 1;
						AppConfig.vipFlag = 1;
						AppConfig.sessionToken = response.getSessionKey();
						AppConfig.region = RegionUtil.resolveRegion(PhoneLoginAct.this, response.getRegionCode());

						AppUtil.saveAccount(PhoneLoginAct.this, String.valueOf(AppConfig.userId));
						AppConfig2.getInstance().setRegion(RegionUtil.resolveRegion(PhoneLoginAct.this, response.getRegionCode()));
						AppConfig2.getInstance().setStartDate("2000-01-01 00:00:00");
						AppConfig2.getInstance().setEndDate("2000-01-01 00:00:00");
						AppConfig2.getInstance().state = 0;
						AppConfig2.getInstance().setPendingTime(0L);
						AppConfig2.getInstance().setOpenTime(System.currentTimeMillis());
						AppConfig2.getInstance().setSyncTime(0L);
						AppConfig2.getInstance().setQueryTime(System.currentTimeMillis());
						AppConfig2.getInstance().setCheckTime(System.currentTimeMillis());

						AppConfig2.getInstance().commit();
						AppConfig2.getInstance().setFlag(false);
						AppConfig2.getInstance().setLevel(1);
						AppConfig2.getInstance().setLevel(0);

						// Posted only after all state is saved, so bindDevice in the handler sees
						// the new userId.
						handler.sendEmptyMessage(0);

					} else if (response.getCode() == 204) {

						// Code 204 sends the user to BasicInfoAct with the phone number and code;
						// every other code, like a network failure, shows the wrong-code dialog.
						handler.sendEmptyMessage(7);
					} else {
						handler.sendEmptyMessage(1);
					}

				}

				@Override
				public void onFailure(NetRequest request) {
					handler.sendEmptyMessage(1);
				}
			});

			loginTask.execute();

		}

	}

	private void bindDevice() {
		// Skips binding when this device is already bound to the same user. A device bound for
		// user 5 does nothing when user 5 logs in, but registers again when user 6 logs in.
		if (AppConfig2.getInstance().isDeviceBound() && AppConfig2.getInstance().getBoundUserId() == AppConfig.userId) {
			return;
		}

		// Binding needs a push channel id; without one, nothing is sent.
		if (TextUtils.isEmpty(BaseApplication.channelId)) {
			return;
		}

		if (bindTask != null) {
			bindTask.cancel();
		}

		bindTask = new PushRegisterRequest(this);
		bindTask.channelId = BaseApplication.channelId;
		bindTask.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				ApiResponse2 response = (ApiResponse2) request.getResponse();
				if (response.getCode() == 200) {
					// Records the bound user so that the next login by the same user returns early
					// above.
					AppConfig2.getInstance().setDeviceBound(true);
					AppConfig2.getInstance().setBoundUserId(AppConfig.userId);

					// Messages 11 and 12 have no case in PhoneHandler, so binding has no visible
					// result.
					handler.sendEmptyMessage(11);
				} else {
					handler.sendEmptyMessage(12);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(12);
			}
		});
		bindTask.execute();
	}

	private class PhoneHandler extends Handler {

		@Override
		public void handleMessage(Message message) {

			switch (message.what) {

			case 1:

				progressBar.setVisibility(View.GONE);
				showDialog("验证码错误", "请检查并重新输入验证码。如果仍然有问题请重新获取验证码。", "确定", false);
				break;

			case 0:
				progressBar.setVisibility(View.GONE);

				// Started before finish; its callbacks still post to this handler.
				bindDevice();

				if (loginType == 0) {
					Intent intent = new Intent(PhoneLoginAct.this, InitRecommendAct.class);
					startActivity(intent);

				}
				else {
					Intent intent = new Intent(PhoneLoginAct.this, MainAct.class);
					startActivity(intent);
					// If MainAct already has a tab host, it is switched to the first tab.
					if (MainAct.tabHost != null) {
						MainAct.tabHost.setCurrentTab(0);
					}
				}
				finish();

				break;

			// The activity is not finished, so the user can come back to this screen from the
			// basic-info page.
			case 7:

				progressBar.setVisibility(View.GONE);
				// 带着手机号码和验证码进入基本信息页面
				Intent newIntent = new Intent(PhoneLoginAct.this, BasicInfoAct.class);
				newIntent.putExtra("platform", "cellphone");
				newIntent.putExtra("code", codeInput.getText().toString().trim());
				newIntent.putExtra("phone", phoneNumber);
				startActivity(newIntent);
				break;

			case 2:
				showDialog("提示", "电话号码输入错误，手机号长度11位，且必须以13、15、18或17开始。", "知道了", false);
				break;

			case 3:
				// 设置发送验证码按钮不可用
				phoneInput.setEnabled(false);
				sendButton.setEnabled(false);
				// Clears any earlier tick before posting a new one; otherwise repeated sends would
				// run two chains and count down twice per second.
				countdownSeconds = 60;
				handler.removeCallbacks(countdownRunnable);
				handler.postDelayed(countdownRunnable, 1000);

				break;

			case 4:
				phoneInput.setClickable(false);
				codeInput.setClickable(false);

				progressBar.setVisibility(View.VISIBLE);
				break;

			case 5:

				showDialog("获取验证码成功", "获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。", "确定", false);
				((BaseApplication) getApplicationContext()).refreshMyInfo();
				break;

			case 6:

				showDialog("获取验证码失败", "获取验证码失败。请您再次尝试获取。", "确定", false);
				resetSendButton();
				break;

			case 8:
				showDialog("提示", "您在2分钟内不能重新获取验证码。", "确定", false);

				break;

			case 10:
				showDialog("获取验证码失败", "获取验证码次数超限，请联系客服或明天再试。", "确定", false);
				break;

			}
		}
	}
}
