/*
 * Binds a mobile number to the current user in two network steps: an SMS code is requested, then
 * the code the user types is verified. Click handlers check the input and start the send or verify
 * request, and the request callbacks only post message codes to the handler. The handler, created
 * in onCreate and so tied to the main thread, makes every view and AppConfig change, including the
 * resend countdown. The verify step reads the phone field that both steps set, and onDestroy
 * cancels both requests and clears the handler queue.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import d.NetRequest;
import d.SendSmsCodeRequest;
import d.SendSmsCodeResponse;
import d.VerifySmsCodeRequest;
import d.VerifySmsCodeResponse;
import p.Logger;

public class BindingPhoneAct extends BaseAct implements
        android.view.View.OnClickListener {

    private Button leftButton;
    private LinearLayout bindingLayout;
    private TextView bindingTextView;
    private TextView titleTextView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendButton;
    private Button okButton;
    /**
     * Number passed in by the caller as the one already bound; empty or null means none is bound,
     * which decides the layout in updateBindingHint.
     */
    private String phoneNum;
    private ProgressBar progressBar;
    private ProgressBar reportProgressBar;
    private SendSmsCodeRequest smsRequest;
    private VerifySmsCodeRequest verifyRequest;
    /**
     * Last 11 characters of the entered text, set by both send and verify; case 0 stores this
     * value, so the bound number is the one last verified.
     */
    private String phone;

	
//	倒计时秒数
	private int countdownSeconds = 60;
	
	/**
	 * Re-posts itself every second while the count is above zero, so the button shows 59 down to 1
	 * over about a minute and the reset runs on the sixtieth tick.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			Logger.log("BindingPhoneAct", "m60SecondRunnable");
			if (--countdownSeconds > 0) {
				
				handler.postDelayed(countdownTask, 1000);
				sendButton.setText(String.valueOf(countdownSeconds) + "秒");
			} else {
				
				resetCountdown();
			}
		}
	};
	
	/**
	 * Shared by the last countdown tick and send failure (case 6), so the user can edit the number
	 * and request again right away.
	 */
	private void resetCountdown() {
		
		countdownSeconds = 60;
		phoneEdit.setEnabled(true);
		sendButton.setEnabled(true);
		sendButton.setText("提交");
		// Removing the pending tick stops an early reset from leaving a second countdown running.
		handler.removeCallbacks(countdownTask);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_binding_phone);
		adjustStatusBarHeight();
		handler = new CountdownHandler();
		// Read before updateBindingHint, which depends on it.
		phoneNum = getIntent().getStringExtra("phonenum");
		((TextView) findViewById(R.id.tv_title)).setText("绑定手机");
		bindingLayout = (LinearLayout) findViewById(R.id.binding_layout);
		bindingTextView = (TextView) findViewById(R.id.binding_tv);
		titleTextView = (TextView) findViewById(R.id.bingding_title_tv);
		phoneEdit = (EditText) findViewById(R.id.binding_ed_phonenum);
		codeEdit = (EditText) findViewById(R.id.binding_ed_verificationcode);
		sendButton = (Button) findViewById(R.id.binding_send_btn);
		sendButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.binding_ok_btn);
		okButton.setOnClickListener(this);
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.binding_pb_waiting);
		progressBar.setVisibility(View.GONE);
		reportProgressBar = (ProgressBar) findViewById(R.id.usercheck_pb_reportsmscode_waiting);
		reportProgressBar.setVisibility(View.GONE);
		updateBindingHint();
	}
	
	/**
	 * Only from API 19 is the spacer bar shown and sized to the status bar, so content is not
	 * drawn under it.
	 */
	private void adjustStatusBarHeight() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout layout = (LinearLayout) this
					.findViewById(R.id.ll_bar);
			layout.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			params.height = statusBarHeight;
			layout.setLayoutParams(params);
		}
	}

	/**
	 * Looks up the platform's internal status_bar_height dimension id by reflection and converts
	 * it to pixels; any failure is logged and gives 0, which collapses the spacer.
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;

		Object obj = null;

		java.lang.reflect.Field field = null;

		int x = 0, statusBarHeight = 0;

		try {

			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {

			e1.printStackTrace();

		}

		return statusBarHeight;

	}

    @Override
    protected void onDestroy() {
    	
    	// Cancels requests in flight and drops the countdown and queued messages so nothing
    	// touches views after the activity is destroyed.
    	if (smsRequest != null) {
    		smsRequest.cancel();
    		smsRequest = null;
    	}
    	if (verifyRequest != null) {
    		verifyRequest.cancel();
    		verifyRequest = null;
    	}
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }

	@SuppressLint("HandlerLeak")
	private class CountdownHandler extends Handler {

		/**
		 * Message codes: 0 verified, 1 wrong code, 2 bad number, 3 start countdown, 4 verifying, 5
		 * code sent, 6 send failed, 7 resend too soon, 8 already bound, 9 daily limit.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
//			0.验证成功
			case 0:
				reportProgressBar.setVisibility(View.GONE);
				// userType is changed only while userState is 0; the other fields are set in every
				// case.
				if (AppConfig.userState == 0) {
					
					AppConfig.userType = 2;
				}
				AppConfig.phoneNumStat = 1;
				AppConfig.phoneNum = phone;
				// Persisted before the refresh and finish, so the new number survives the activity
				// closing.
				AppConfig2.getInstance().save();
				AppConfig.setInfoChanged(true);
				((BaseApplication) getApplicationContext()).refreshMyInfoIfNeed();
				finish();
				break;
//			1.验证错误
			case 1:
				reportProgressBar.setVisibility(View.GONE);
				showDialog("验证码错误",
						"请检查并重新输入验证码。如果仍然有问题请1小时候后重新获取验证码。",
						"确定", false);
				break;
//			2.弹出提示框：
			case 2:
				showDialog("提示",
						"电话号码输入错误，手机号长度11位，且必须以13、15、18或17开始。",
						"知道了", false);
				break;
//			3.发射60秒倒计时任务
			case 3:
				
				// The button text keeps its old label until the first tick a second later.
				phoneEdit.setEnabled(false);
				sendButton.setEnabled(false);
				
				countdownSeconds = 60;
				// Removing any pending tick before posting keeps a second start from running two
				// chains that would count down twice as fast.
				handler.removeCallbacks(countdownTask);
				handler.postDelayed(countdownTask, 1000);
				break;
//			4.验证手机号
			case 4:
				phoneEdit.setClickable(false);
				codeEdit.setClickable(false);
				reportProgressBar.setVisibility(View.VISIBLE);
				break;
			case 5:
//				提交成功
				showDialog("获取验证码成功",
						"获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。",
						"确定", false);
				((BaseApplication) getApplicationContext()).refreshMyInfo();
				break;
//				提交失败
			case 6:
				showDialog("获取验证码失败",
						"获取验证码失败。请您再次尝试获取。",
						"确定", false);
				// Unlike a bad number, a failed send undoes the countdown that was already started
				// before the request went out.
				resetCountdown();
				break;
			case 7:
				showDialog("提示",
						"您在2分钟内不能重新获取验证码。",
						"确定", false);
				break;
			case 8:
				showDialog("提示",
						"您已经绑定了该手机号码，请不要重复操作。",
						"确定", false);
				break;
				
				case 9:
					showDialog("获取验证码失败",
							"获取验证码次数超限，请联系客服或明天再试。",
							"确定", false);
					break;
			default:
				break;
			}
		}
	}

	private void updateBindingHint() {
		
		// An empty number hides the current-binding line and shows a larger red prompt; otherwise
		// the bound number is shown and a smaller black title says another number needs new
		// verification.
		if (TextUtils.isEmpty(phoneNum)) {
			
			bindingLayout.setVisibility(View.GONE);
			titleTextView.setText("通过手机绑定会得到更高的曝光");
			titleTextView.setTextSize(18);
			titleTextView.setTextColor(this.getResources()
					.getColor(R.color.xla_red));
		} else {
			
			bindingLayout.setVisibility(View.VISIBLE);
			titleTextView.setText("绑定其他手机号需要重新认证");
			titleTextView.setTextSize(15);
			titleTextView.setTextColor(getResources().getColor(R.color.black));
			// The string resource takes one format argument; a space is put before the number.
			String hintText = String.format(this.getResources().getString(
					R.string.binding_phonenum), " " + phoneNum);
			bindingTextView.setText(hintText);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			this.finish();
		} else if (v.equals(sendButton)) {
//			发送验证码
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				showToast("请输入手机号码！");
				return;
			}
			sendVerificationCode();
		} else if (v.equals(okButton)) {
//			提交验证码
			String phoneNumString = phoneEdit.getText().toString().trim();
			String codeString = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumString)
                    || TextUtils.isEmpty(codeString)) {
			showToast("请输入手机号码或验证码！");
			return;
            }
			verifyAndBind();
		}
	}

	private void sendVerificationCode() {

		String phoneNumString = phoneEdit.getText().toString().trim();
//		单独判断是否是已绑定的号码
		if (phoneNumString.equals(phoneNum)) {
			handler.sendEmptyMessage(8);
			return;
		}
		// The check accepts any text of at least 11 characters where one of the six two-digit
		// prefixes starts a run of at least 11 characters to the end. For example,
		// "+8613812345678" has "13" at index 3 and 14 − 3 = 11, so it passes; "12345678901"
		// contains none of the prefixes and gets message 2.
		if (phoneNumString.length() < 11) {
			handler.sendEmptyMessage(2);
			return;
		}
		int index13 = phoneNumString.indexOf("13");
		int index14 = phoneNumString.indexOf("14");
		int index15 = phoneNumString.indexOf("15");
		int index18 = phoneNumString.indexOf("18");
		int index17 = phoneNumString.indexOf("17");
		int index19 = phoneNumString.indexOf("19");
		if (index13 == -1 && index15 == -1 && index18 == -1 && index17 == -1 && index14 == -1 && index19 == -1) {
			handler.sendEmptyMessage(2);
			return;
		}
		if ((index13 == -1 || phoneNumString.length() - index13 < 11) && (index15 == -1 || phoneNumString.length() - index15 < 11) && (index18 == -1 || phoneNumString.length() - index18 < 11) && (index17 == -1 || phoneNumString.length() - index17 < 11) && (index14 == -1 || phoneNumString.length() - index14 < 11) && (index19 == -1 || phoneNumString.length() - index19 < 11)) {
			handler.sendEmptyMessage(2);
			return;
		}
		Logger.log("BindingPhoneAct", "validate mobile number");
		// Cancels and replaces any earlier request so the field holds only the latest, which
		// onDestroy can cancel.
		if (smsRequest != null) {
			smsRequest.cancel();
			smsRequest = null;
		}
//		开启定时器
		handler.sendEmptyMessage(3);
		// The countdown message is queued before the request is sent, so the field and button lock
		// whatever the result; a failure unlocks them through case 6.
		smsRequest = new SendSmsCodeRequest(this);
		// Keeps the last 11 characters, so the example "+8613812345678" is sent as "13812345678".
		phone = phoneNumString.substring(
				phoneNumString.length() - 11, phoneNumString.length());
		smsRequest.mobileNumber = phone;
		smsRequest.isReport = AppConfig.userState;
		smsRequest.type = 5;
		smsRequest.setListener(new NetRequest.RequestListener() {
			
			@Override
			public void onSuccess(NetRequest request) {
				
				SendSmsCodeResponse response = (SendSmsCodeResponse) request.getResponse();
				// 200 records the send time and confirms; 201 reports the limit. Any other code
				// posts nothing and leaves the countdown running.
				if (response.getCode() == 200) {
					
					AppConfig2.getInstance().setSendCodeTime(System.currentTimeMillis());
					handler.sendEmptyMessage(5);
				} else if (response.getCode() == 201) {
					handler.sendEmptyMessage(9);
				}
			}
			
			@Override
			public void onFailure(NetRequest request) {
				// A transport failure goes to case 6, which shows the error and resets the
				// countdown.
				handler.sendEmptyMessage(6);
			}
		});
		smsRequest.send();
	}

	private void verifyAndBind() {
//		先判断手机号码
		String phoneNumString = phoneEdit.getText().toString().trim();
		// Same number check as sendVerificationCode, but the already-bound test is not repeated
		// here.
		if (phoneNumString.length() < 11) {
			handler.sendEmptyMessage(2);
			return;
		}
		int index13 = phoneNumString.indexOf("13");
		int index15 = phoneNumString.indexOf("15");
		int index18 = phoneNumString.indexOf("18");
		int index17 = phoneNumString.indexOf("17");
		int index14 = phoneNumString.indexOf("14");
		int index19 = phoneNumString.indexOf("19");
		if (index13 == -1 && index15 == -1 && index18 == -1 && index14 == -1 && index17 == -1 && index19 == -1) {
			handler.sendEmptyMessage(2);
			return;
		}
		if ((index13 == -1 || phoneNumString.length() - index13 < 11) && (index15 == -1 || phoneNumString.length() - index15 < 11) && (index18 == -1 || phoneNumString.length() - index18 < 11) && (index14 == -1 || phoneNumString.length() - index14 < 11) && (index17 == -1 || phoneNumString.length() - index17 < 11) && (index19 == -1 || phoneNumString.length() - index19 < 11)) {
			handler.sendEmptyMessage(2);
			return;
		}
		Logger.log("BindingPhoneAct", "validate mobile number");
		String code = codeEdit.getText().toString().trim();
		phone = phoneNumString.substring(
				phoneNumString.length() - 11, phoneNumString.length());
		// The code must be exactly six digits; anything else is reported as a wrong code without a
		// request.
		if (TextUtils.isEmpty(code) || code.length() != 6
				|| !code.matches("[0-9]+")) {
			handler.sendEmptyMessage(1);
			return;
		}
			if (verifyRequest != null) {
				verifyRequest.cancel();
				verifyRequest = null;
			}
			// Shows the verifying spinner; cases 0 and 1 hide it again.
			handler.sendEmptyMessage(4);
			verifyRequest = new VerifySmsCodeRequest(this);
			verifyRequest.mobileNumber = phone;
			verifyRequest.isReport = AppConfig.userState;
			verifyRequest.verifyCode = code;
			verifyRequest.type = 5;
			verifyRequest.setListener(new NetRequest.RequestListener() {

				@Override
				public void onSuccess(NetRequest request) {
					VerifySmsCodeResponse response = (VerifySmsCodeResponse) request
							.getResponse();
					// Only 200 binds the number; any other code and a failed request both lead to
					// the wrong-code dialog in case 1.
					if (response.getCode() == 200) {
						AppConfig2.getInstance().setVerifyCodeTime(System.currentTimeMillis());
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}

				@Override
				public void onFailure(NetRequest request) {
					handler.sendEmptyMessage(1);
				}
			});
			verifyRequest.send();

	}

}
