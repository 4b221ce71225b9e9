package cn.renrarel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.util.PhoneUtils;
import cn.renrarel.util.SmsCountdown;
import d.NetRequest;
import d.SmsCodeRequest;
import d.SmsVerifyRequest;
import d.ApiResponse2;

/**
 * 发送和接受短信以确认身份
 */
public class SmsVerifyActivity extends BaseAct implements
		View.OnClickListener
{
	static final String TAG = SmsVerifyActivity.class.getSimpleName();
	
	private SMSReceiver smsReceiver;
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

		smsReceiver = new SMSReceiver(this);
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
		SmsCountdown.getInstance().stop();
	}

	/** The screen's messages: the answers of both requests, the texted payment password (5) and the input checks. */
	static class SmsVerifyHandler extends Handler {
		final SmsVerifyActivity act;

		SmsVerifyHandler(SmsVerifyActivity act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			act.setProgressVisible(false);
			switch (msg.what) {
			case 1:
				act.showToast("验证码已发送，请查收短信");
				break;
			case 2:
				act.showToast("验证码发送失败，请稍后再试");
				break;
			case 3:
				act.showToast("支付成功");
				act.finish();
				break;
			case 4:
				act.showToast("支付失败，请稍后再试");
				break;
			case 5:
				act.payPassword = (String) msg.obj;
				break;
			case 6:
				act.showToast("请输入正确的手机号！");
				break;
			case 7:
				act.showToast("验证码错误！");
				break;
			case 13:
				act.showToast("请等待支付密码短信！");
				break;
			case 14:
				act.showToast("验证码格式不正确！");
				break;
			}
		}
	}

	static class SendCodeCallback implements NetRequest.RequestListener {
		final SmsVerifyActivity act;

		SendCodeCallback(SmsVerifyActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(NetRequest request) {
			act.handler.sendEmptyMessage(((ApiResponse2) request.getResponse()).getCode() == 200 ? 1 : 2);
		}

		@Override
		public void onFailure(NetRequest request) {
			act.handler.sendEmptyMessage(2);
		}
	}

	static class VerifyCodeCallback implements NetRequest.RequestListener {
		final SmsVerifyActivity act;

		VerifyCodeCallback(SmsVerifyActivity act) {
			this.act = act;
		}

		@Override
		public void onSuccess(NetRequest request) {
			int code = ((ApiResponse2) request.getResponse()).getCode();
			act.handler.sendEmptyMessage(code == 200 ? 3 : code == 3 ? 7 : 4);
		}

		@Override
		public void onFailure(NetRequest request) {
			act.handler.sendEmptyMessage(4);
		}
	}

	/** Counts the wait down on the send button, then lets it ask again. */
	static class SmsCountdownListener implements SmsCountdown.Listener {
		final SmsVerifyActivity act;

		SmsCountdownListener(SmsVerifyActivity act) {
			this.act = act;
		}

		@Override
		public void onTick(long remaining) {
			act.sendCodeButton.setEnabled(false);
			act.sendCodeButton.setBackgroundResource(R.drawable.action_button_stroke);
			act.sendCodeButton.setText("重新发送(" + remaining / 1000L + ")");
		}

		@Override
		public void onFinish() {
			act.sendCodeButton.setEnabled(true);
			act.sendCodeButton.setBackgroundResource(R.drawable.action_button_action);
			act.sendCodeButton.setText("获取验证码");
		}
	}

	static class SMSReceiver extends BroadcastReceiver {

	    final SmsVerifyActivity activity;

	    public SMSReceiver(final SmsVerifyActivity act)
	    {
	        super();
	        this.activity = act;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
	        {
	            Bundle bundle = intent.getExtras();
	            SmsMessage[] msgs = null;
	            if (bundle != null)
	            {
	                //如果是收到短信
	                //获取短信内容
	                Object[] pdus = (Object[]) bundle.get("pdus");
	                //分析短信具体参数
	                msgs = new SmsMessage[pdus.length];
	                for (int i = 0; i < pdus.length; i++)
	                {
	                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
	                }
	                for (SmsMessage msg : msgs)
	                {
	                    String body = msg.getDisplayMessageBody(); 
	                    if (body.contains("本次支付密码：")) {
	                    	int start = body.indexOf("本次支付密码：");
	                    	String pay_pwd = body.substring(start+8+1, start  + 8 + 4 + 1);
	                		Message m = this.activity.handler.obtainMessage();
	                		m.what = 5;
	                		m.obj = pay_pwd;
	                		m.sendToTarget();
	                    	break;
	                    }
	                }
	            }
	        }
	    }

	}
}
