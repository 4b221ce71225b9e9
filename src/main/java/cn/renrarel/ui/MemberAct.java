/*
 * Shows the signed-in user's id, nickname, coin balance and three status marks from AppConfig.
 * These are refreshed on each resume and whenever AppConfig reports changed settings through the
 * registered listener. Clicks start a sign-in through the application, open three other screens,
 * or run a two-step phone binding: PhoneBindTask requests a code for a checked number, then
 * CodeVerifyTask checks the six-digit code. Each task's callback turns the server's answer into a
 * message code, and MemberHandler, on the main looper, swaps buttons with progress bars and shows
 * dialogs. The listener is registered between onCreate and onDestroy.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.SettingsListener;
import cn.renrarel.net.task.CodeVerifyTask;
import cn.renrarel.net.task.PhoneBindTask;
import d.HttpRequest;
import d.NetRequest;

/**
 * Member page that shows account data from AppConfig and handles login, phone binding and code
 * verification. Every click path posts to handler, which onCreate assigns before any listener is
 * attached.
 */
public class MemberAct extends BaseAct implements View.OnClickListener {
	/**
	 * The running request tasks are kept so a repeated click can cancel the earlier one before
	 * replacing it.
	 */
	private CodeVerifyTask codeVerifyTask;
	private PhoneBindTask phoneBindTask;
	Button submitButton;
	ProgressBar submitProgress;
	ProgressBar bindProgress;
	ProgressBar verifyProgress;
	/**
	 * Text from the "notice" extra; it stays null when the activity was started without it, and
	 * message 0 then shows nothing.
	 */
	String notice = null;
	EditText phoneInput;
	EditText codeInput;
	TextView bindButton;
	TextView verifyButton;
	LinearLayout promoLayout;

	/**
	 * Holds the last 11 characters of the accepted input. MemberHandler reads it on message 11 to
	 * store it as AppConfig.phoneNum, so it holds whatever the latest click set when that message
	 * is handled.
	 */
	private String phoneNumber;
	private String codeText;

	/**
	 * One instance is built per activity, so the same object can be added in onCreate and removed
	 * in onDestroy.
	 */
	private SettingsListener settingsListener = new MemberSettingsListener(this);
	
	/**
	 * Called from onResume and from the settings listener on the UI thread. Appending "" turns the
	 * numeric fields into Strings, so setText receives them as text.
	 */
	final void refreshMemberInfo(){
		((TextView)findViewById(R.id.tv_my_id)).setText(AppConfig.userId+"");
		((TextView)findViewById(R.id.tv_nickname)).setText(AppConfig.nickname);
		((TextView)findViewById(R.id.tv_my_balance)).setText(AppConfig.goldCoins+"");
		
		// Each mark is selected only when its status equals 2; any other value, including 0,
		// clears it.
		findViewById(R.id.rb_vip).setSelected(AppConfig.vipLevel == 2);
		findViewById(R.id.rb_ft_nickname).setSelected(AppConfig.sendMailStatus == 2);
		findViewById(R.id.rb_om).setSelected(AppConfig.netOperatorStatus == 2);
	}

	/**
	 * Dispatches on the clicked view's id; ids with no branch are ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bt_back) {
			this.finish();
		} else if (view.getId() == R.id.bt_do_login) {
			// Sign-in swaps the button for a progress bar. LoginTimeoutTask brings the button back
			// after 2000 ms whatever happens, and the settings listener brings it back sooner if
			// the settings change first.
			submitButton.setVisibility(View.GONE);
			submitProgress.setVisibility(View.VISIBLE);
			handler.postDelayed(new LoginTimeoutTask(this), 2000);
			((BaseApplication) this.getApplicationContext()).login();
		}else if(view.getId() == R.id.layout_service){
			Intent intent = new Intent(this, MemberServiceAct.class);
			startActivity(intent);
		}else if(view.getId() == R.id.layout_account_manager){
			Intent intent = new Intent(this, AccountAct.class);
			startActivity(intent);
		}else if(view.getId() == R.id.layout_nickname){
			Intent intent = new Intent(this, NicknameAct.class);
			startActivity(intent);
		} else if (view.getId() == R.id.bt_bind_phone_numbers) {
			// The input is trimmed first; anything shorter than 11 characters is rejected at once
			// with message 5.
			String number = phoneInput.getText().toString().trim();
			if (number.length() < 11) {
				handler.sendEmptyMessage(5);
			} else {
				// indexOf finds the first place each prefix appears anywhere in the text, not only
				// at its start, so "+8613912345678" finds "13" at index 3.
				int thir = number.indexOf("13");
				int five = number.indexOf("15");
				int eight = number.indexOf("18");
				int seven = number.indexOf("17");
				int two = number.indexOf("14");
				// When none of the five prefixes appears, the number is rejected with message 5.
				if ((thir == -1) && (five == -1) && (eight == -1)
						&& (seven == -1) && (two == -1)) {
					handler.sendEmptyMessage(5);
				} else {
					// Rejects the input when every prefix found has fewer than 11 characters from
					// its first occurrence to the end. For "99999999913", "13" sits at index 9 and
					// 11 - 9 = 2, so message 5 follows and the return ends the click with no task
					// started.
					if ((thir == -1 || (number.length() - thir) < 11)
							&& (five == -1 || (number.length() - five) < 11)
							&& (eight == -1 || (number.length() - eight) < 11)
							&& (seven == -1 || (number.length() - seven) < 11)
							&& (two == -1 || (number.length() - two) < 11)) {
						handler.sendEmptyMessage(5);
						return;
					}
					// An earlier request still running is cancelled and dropped before a new task
					// takes its place.
					if (phoneBindTask != null) {
						phoneBindTask.cancel();
						phoneBindTask = null;
					}
					// Message 7 is queued before the task starts and hides the bind button behind
					// its progress bar once the main looper handles it.
					handler.sendEmptyMessage(7);
					phoneBindTask = new PhoneBindTask(this);
					// The last 11 characters are sent; for "+8613912345678" (14 characters) that
					// is substring(3, 14), "13912345678".
					phoneNumber = number.substring(number.length() - 11,
							number.length());

					phoneBindTask.phone = phoneNumber;
					phoneBindTask.channelId = AppConfig.channelId;
					phoneBindTask.taskType = 2;
					// PhoneBindCallback maps the answer to message 8, 9 or 6, each of which
					// restores the bind button.
					phoneBindTask.setCallback(new PhoneBindCallback(this));
					phoneBindTask.start();
				}
			}
		} else if (view.getId() == R.id.bt_do_code_verify) {
			// The number is checked exactly as for binding, with message 5 on rejection.
			String number = phoneInput.getText().toString().trim();
			if (number.length() < 11) {
				handler.sendEmptyMessage(5);
			} else {
				int thir = number.indexOf("13");
				int five = number.indexOf("15");
				int eight = number.indexOf("18");
				int seven = number.indexOf("17");
				int two = number.indexOf("14");
				if ((thir == -1) && (five == -1) && (eight == -1)
						&& (seven == -1) && (two == -1)) {
					handler.sendEmptyMessage(5);
				} else {
					if ((thir == -1 || (number.length() - thir) < 11)
							&& (five == -1 || (number.length() - five) < 11)
							&& (eight == -1 || (number.length() - eight) < 11)
							&& (seven == -1 || (number.length() - seven) < 11)
							&& (two == -1 || (number.length() - two) < 11)) {
						handler.sendEmptyMessage(5);
						return;
					}
					String code = codeInput.getText().toString().trim();
					// phoneNumber is updated before the code is checked, so a rejected code still
					// changes the number that message 11 would store.
					phoneNumber = number.substring(number.length() - 11,
							number.length());
					// The code must be exactly six characters, all ASCII digits, since matches
					// tests the whole string; "12a456" or "12345" gives message 3.
					if ((TextUtils.isEmpty(code)) || (code.length() != 6)
							|| (!code.matches("[0-9]+"))) {
						handler.sendEmptyMessage(3);
						return;
					}
					// Any earlier verification still running is cancelled and dropped before a new
					// one starts.
					if (codeVerifyTask != null) {
						codeVerifyTask.cancel();
						codeVerifyTask = null;
					}
					codeText = code;
					// Message 10 hides the verify button behind its progress bar until message 11
					// or 12 restores it.
					handler.sendEmptyMessage(10);
					codeVerifyTask = new CodeVerifyTask(this);
					codeVerifyTask.phone = phoneNumber;
					codeVerifyTask.channelId = AppConfig.channelId;
					codeVerifyTask.code = code;
					codeVerifyTask.taskType = 2;
					codeVerifyTask.setCallback(new CodeVerifyCallback(this));
					codeVerifyTask.start();
				}
			}
		}
	}

	/**
	 * Reads the launch extras, wires the views, decides which parts are hidden, and registers the
	 * settings listener last.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_member);

		handler = new MemberHandler(this);

		// Both flags stay false and notice stays null when there is no intent or an extra is
		// absent.
		boolean showWndAfterStart = false;
		boolean isNewWindow = false;
		Intent intent = getIntent();
		if (intent != null) {
			notice = intent.getStringExtra("notice");
			showWndAfterStart = intent.getBooleanExtra("show_dlg", false);
			isNewWindow = intent.getBooleanExtra("isnewwindow", false);
		}

		// The back button gets a listener only when "isnewwindow" is true; otherwise it is hidden.
		if (isNewWindow) {
			findViewById(R.id.bt_back).setOnClickListener(this);
		} else {
			findViewById(R.id.bt_back).setVisibility(View.GONE);
		}

		submitButton = (Button) findViewById(R.id.bt_do_login);
		submitButton.setOnClickListener(this);
		submitProgress = (ProgressBar) findViewById(R.id.progress_do_login);
		findViewById(R.id.layout_service).setOnClickListener(this);
		findViewById(R.id.giftDuihuan).setOnClickListener(this);
		findViewById(R.id.layout_account_manager).setOnClickListener(this);
		findViewById(R.id.layout_nickname).setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.et_phone_number);
		phoneInput.setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.et_code_input);
		codeInput.setOnClickListener(this);
		bindButton = (TextView) findViewById(R.id.bt_bind_phone_numbers);
		bindButton.setOnClickListener(this);
		verifyButton = (TextView) findViewById(R.id.bt_do_code_verify);
		verifyButton.setOnClickListener(this);
		bindProgress = (ProgressBar) findViewById(R.id.progress_do_bind_phone_numbers);

		// Both progress bars start hidden, so only the buttons show until message 7 or 10.
		bindProgress.setVisibility(View.GONE);
		verifyProgress = (ProgressBar) findViewById(R.id.progress_do_code_verify);

		verifyProgress.setVisibility(View.GONE);
		promoLayout = (LinearLayout) findViewById(R.id.ll_promo_code);
		// The promo area is hidden when promoFlag is 1 or channelId is 0; in any other case it
		// keeps the layout's own visibility.
		if (AppConfig.promoFlag == 1) {
			promoLayout.setVisibility(View.GONE);
		}else if(AppConfig.channelId == 0){
			promoLayout.setVisibility(View.GONE);
		}

		// Message 0 is handled after onCreate returns and shows a dialog only if notice is
		// non-empty.
		if (showWndAfterStart) {
			handler.sendEmptyMessage(0);
		}

		AppConfig.addSettingsListener(settingsListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the same listener instance stops AppConfig from calling back into this
		// destroyed activity.
		AppConfig.removeSettingsListener(settingsListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume picks up values changed while another screen was in front.
		refreshMemberInfo();
	}

	/**
	 * The screen's messages: 0 the notice, 3 a malformed code, 5 a malformed number, 7 and 10 a
	 * code request or check under way; 6, 8 and 9 the code not sent, sent, or asked for too soon;
	 * 11 and 12 the mobile bound or the code wrong.
	 */
	static class MemberHandler extends Handler {
		private final MemberAct act;

		MemberHandler(MemberAct act) {
			// Bound to the main looper, so handleMessage runs on the UI thread even when a task
			// callback sends from another thread.
			super(Looper.getMainLooper());
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes outside the listed cases are ignored.
			switch (msg.what) {
			case 0:
				if (!TextUtils.isEmpty(act.notice)) act.showDialog("提示", act.notice, "确定", false);
				break;
			case 3:
			// For 3 the progress bar was never shown, so the restore changes nothing visible
			// before the dialog; for 12 it ends the check started by message 10.
			case 12:
				act.verifyProgress.setVisibility(View.GONE);
				act.verifyButton.setVisibility(View.VISIBLE);
				act.showDialog("验证码错误", "请检查并重新输入验证码。如果仍然有问题请1小时候后重新获取验证码。", "确定", false);
				break;
			// Only a dialog is shown: no request was started, so no view needs restoring.
			case 5:
				act.showDialog("提示", "电话号码输入错误，手机号长度11位，且必须以13、15、18或17开始。", "知道了", false);
				break;
			case 7:
				act.bindButton.setVisibility(View.GONE);
				act.bindProgress.setVisibility(View.VISIBLE);
				break;
			case 10:
				act.verifyButton.setVisibility(View.GONE);
				act.verifyProgress.setVisibility(View.VISIBLE);
				break;
			case 6:
			case 8:
			// The three endings of a code request share the button restore; msg.what then chooses
			// the dialog, with 6 as the fallback.
			case 9:
				act.bindProgress.setVisibility(View.GONE);
				act.bindButton.setVisibility(View.VISIBLE);
				if (msg.what == 8) act.showDialog("获取验证码成功", "获取验证码的申请已经提交，验证码会以短信形式发送。请耐心等待。", "确定", false);
				else if (msg.what == 9) act.showDialog("提示", "您在2分钟内不能重新获取验证码。", "确定", false);
				else act.showDialog("获取验证码失败", "获取验证码失败。请您再次尝试获取。", "确定", false);
				break;
			case 11:
				act.verifyProgress.setVisibility(View.GONE);
				act.verifyButton.setVisibility(View.VISIBLE);
				// A successful check records the bound state and number in AppConfig and asks the
				// application to reload the user's info; no dialog is shown.
				AppConfig.phoneNumStat = 1;
				AppConfig.phoneNum = act.phoneNumber;
				((BaseApplication) act.getApplicationContext()).refreshMyInfo();
				break;
			}
		}
	}

	/** The sign-in did not answer in time: the button comes back. */
	static class LoginTimeoutTask implements Runnable {
		private final MemberAct act;

		LoginTimeoutTask(MemberAct act) {
			this.act = act;
		}

		/**
		 * Runs on the main looper when posted through handler after 2000 ms, and synchronously
		 * when the settings listener calls it.
		 */
		@Override
		public void run() {
			act.submitProgress.setVisibility(View.GONE);
			act.submitButton.setVisibility(View.VISIBLE);
		}
	}

	/** The code request's answer: 200 sent, 201 asked for too soon. */
	static class PhoneBindCallback implements HttpRequest.RequestCallback {
		private final MemberAct act;

		PhoneBindCallback(MemberAct act) {
			this.act = act;
		}

		/**
		 * Casts to NetRequest to read the response code: 200 gives 8, 201 gives 9, and any other,
		 * such as 500, gives 6.
		 */
		@Override
		public void onSuccess(HttpRequest req) {
			int code = ((NetRequest) req).getResponse().getCode();
			act.handler.sendEmptyMessage(code == 200 ? 8 : code == 201 ? 9 : 6);
		}

		/**
		 * A failed request is treated like an unknown answer and sends 6.
		 */
		@Override
		public void onFailure(HttpRequest req) {
			act.handler.sendEmptyMessage(6);
		}
	}

	/** The code check's answer: 200 the mobile is bound to the user. */
	static class CodeVerifyCallback implements HttpRequest.RequestCallback {
		private final MemberAct act;

		CodeVerifyCallback(MemberAct act) {
			this.act = act;
		}

		/**
		 * Only a 200 answer counts as bound (11); every other code sends 12.
		 */
		@Override
		public void onSuccess(HttpRequest req) {
			act.handler.sendEmptyMessage(((NetRequest) req).getResponse().getCode() == 200 ? 11 : 12);
		}

		@Override
		public void onFailure(HttpRequest req) {
			act.handler.sendEmptyMessage(12);
		}
	}

	/** The user's globals were loaded again (after a sign-in too): the page shows them and the sign-in button comes back. */
	static class MemberSettingsListener implements SettingsListener {
		private final MemberAct act;

		MemberSettingsListener(MemberAct act) {
			this.act = act;
		}

		/**
		 * runOnUiThread moves the work to the UI thread, running it at once if already there. The
		 * finishing check skips updates for an activity on its way out. Calling
		 * LoginTimeoutTask.run directly restores the sign-in button without waiting for the
		 * delayed post.
		 */
		@Override
		public void onSettingsChanged() {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (act.isFinishing()) return;
					act.refreshMemberInfo();
					new LoginTimeoutTask(act).run();
				}
			});
		}
	}
}
