package cn.renrarel.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.net.SmsCodeRequest;
import cn.renrarel.net.SmsVerifyRequest;
import cn.renrarel.util.PhoneUtils;
import cn.renrarel.util.SmsCountdown;

/**
 * 发送和接受短信以确认身份
 */
public class SmsVerifyActivity extends BaseAct implements
		View.OnClickListener
{
	static final String TAG = SmsVerifyActivity.class.getSimpleName();
	
	private SmsVerifyActivity$SMSReceiver smsReceiver;
	private String normalizedPhone;
	private EditText phoneInput;
	EditText codeInput;
	Button sendCodeButton;
	private Button submitButton;
	private ProgressBar progressBar;
	private int amount;
	private int productId;
	String payPassword;
	private SmsCodeRequest sendCodeTask;
	private SmsVerifyRequest verifyTask;

	void setProgressVisible(boolean visible) {
		if (progressBar != null) {
			if (visible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_back_btn) {
			this.finish();
		} else if (v.getId() == R.id.send_code_btn) {
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				showToast("请输入手机号！");
			} else {
				normalizedPhone = PhoneUtils.normalizePhone(phoneInput.getText().toString()
						.trim());
				if (TextUtils.isEmpty(normalizedPhone)) {
					handler.sendEmptyMessage(6);
				} else {
					setProgressVisible(true);
					SmsCountdown.getInstance().start();
					
					if (sendCodeTask != null) {
						sendCodeTask.cancel();
						sendCodeTask = null;
					}
					sendCodeTask = new SmsCodeRequest(this);
					sendCodeTask.phone = normalizedPhone;
					sendCodeTask.productId = productId;
					sendCodeTask.setListener(new SendCodeCallback(this));
					sendCodeTask.execute();
				}
			}
		} else if (v.getId() == R.id.submit_btn) {
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				showToast("请输入手机号！");
			} else if (TextUtils.isEmpty(codeInput.getText().toString())) {
				showToast("请输入验证码！");
			} else {
				String code = codeInput.getText().toString().trim();
				normalizedPhone = PhoneUtils.normalizePhone(phoneInput.getText().toString()
						.trim());
				
				if (TextUtils.isEmpty(normalizedPhone)) {
					handler.sendEmptyMessage(6);
				} else if (code.length() < 4) {
					handler.sendEmptyMessage(14);
				} else {
					if (TextUtils.isEmpty(payPassword)) {
						handler.sendEmptyMessage(13);
					} else {
						setProgressVisible(true);
						if (verifyTask != null) {
							verifyTask.cancel();
							verifyTask = null;
						}
						verifyTask = new SmsVerifyRequest(this);

						verifyTask.password = payPassword;
						verifyTask.code = code;
						verifyTask.setListener(new VerifyCodeCallback(this));
						verifyTask.execute();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_verify);
		
		handler = new SmsVerifyHandler(this);
		
		int type = getIntent().getIntExtra("type", 0);
		productId = getIntent().getIntExtra("productId", 0);
		amount = getIntent().getIntExtra("amount", 0);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		TextView titleBar = (TextView) findViewById(R.id.top_bar_title);
		if (type == 0) {
			titleBar.setText("联通");
		} else if (type == 1) {
			titleBar.setText("移动");
		} else if (type == 2) {
			titleBar.setText("电信");
		}
		
		phoneInput = (EditText) findViewById(R.id.input_phone);
		phoneInput.setText(PhoneUtils.getPhoneNumber(this) + "");
		codeInput = (EditText) findViewById(R.id.input_code);
		sendCodeButton = (Button) findViewById(R.id.send_code_btn);
		sendCodeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		if (SmsCountdown.getInstance().isRunning()) {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackgroundResource(R.drawable.action_button_stroke);
			sendCodeButton.setText("重新发送("
					+ SmsCountdown.getInstance().getRemaining() / 1000L + ")");
		} else {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setBackgroundResource(R.drawable.action_button_action);
			sendCodeButton.setText("获取验证码");
		}
		
		SmsCountdown.getInstance().setListener(new SmsCountdownListener(this));

		smsReceiver = new SmsVerifyActivity$SMSReceiver(this);
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmsCountdown.getInstance().stop();
	}
}
