/*
 * Shows the account screen: the member id, the bound phone number or a hint to bind one, and
 * entries to bind a phone or switch account. The profile is fetched again on every onResume
 * through ProfileLoader; its callbacks store the phone number and post a code to AccountHandler,
 * which redraws the fields on the UI thread. Switching account offers a dialog with account or
 * phone login; a successful account login returns through onActivityResult, and the handler then
 * closes this screen and brings MainAct forward.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.ui.login.LoginAct;
import cn.renrarel.ui.login.PhoneLoginAct;

import d.AvatarInfoResponse;
import d.NetRequest;
import d.ProfileLoader;

/**
 * 账户管理界面
 * 
 */
public class AccountAct extends BaseAct implements View.OnClickListener {
	private Button backButton;
	private TextView idText;
	private TextView bindingStatusText;
	private Button switchAccountButton;
	/**
	 * Holds the number from the last successful profile load; null or empty means no binding, and
	 * it is passed as-is to BindingPhoneAct.
	 */
	private String phoneNumber = null;
	/**
	 * Holds the request in flight, so a new load can cancel the previous one.
	 */
	private ProfileLoader profileLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account);
		adjustStatusBar();
		// Created on the main thread, so profile callbacks become UI work on that thread; the load
		// in onResume depends on it already being set.
		this.handler = new AccountHandler();
		this.backButton = (Button) findViewById(R.id.btn_left);
		this.backButton.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("账号设置");

		this.idText = (TextView) findViewById(R.id.account_tv_id);

		findViewById(R.id.account_binding_phone_layout).setOnClickListener(this);
		bindingStatusText = (TextView) findViewById(R.id.account_binding_phone_status_tv);

		switchAccountButton = (Button) findViewById(R.id.switching_account_layout);
		switchAccountButton.setOnClickListener(this);


	}

	private void refreshAccountInfo() {
		// Guests get no update, so the layout's default texts stay.
		if (AppConfig.isGuest)
			return;

		this.idText.setText("会员ID:" + String.valueOf(AppConfig.userId));
		// TextUtils.isEmpty covers both null, the initial value, and an empty number from the
		// response.
		if (TextUtils.isEmpty(phoneNumber)) {
			bindingStatusText.setText("绑定后可以找回密码");
		} else {
			bindingStatusText.setText(phoneNumber);
		}

	}

	private void adjustStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);

			int height = getStatusBarHeight();

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bar
					.getLayoutParams();
			params.height = height;
			ll_bar.setLayoutParams(params);

		}
	}

	/**
	 * Same reflective lookup as the about screen: 0 on any failure, which leaves the spacer with
	 * no height.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the status each time the screen comes
		// back, for example after BindingPhoneAct closes.
		loadUserInfo();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if (v.getId() == R.id.account_binding_phone_layout) {
			// Passes the number from the last load, which is null before the first load completes.
			Intent intent = new Intent(AccountAct.this, BindingPhoneAct.class);
			intent.putExtra("phonenum", phoneNumber);
			startActivity(intent);
		} else if (v.equals(switchAccountButton)) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("切换帐号")
					.setMessage("切换帐号可以通过以下两种方式登录！")
					.setPositiveButton("帐号登录",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											AccountAct.this, LoginAct.class);
									// Request code 1101 ties the LoginAct result back to
									// onActivityResult; logintype 1 is the value this screen
									// sends.
									intent.putExtra("logintype", 1);
									AccountAct.this.startActivityForResult(
											intent, 1101);
								}

							})
					.setNegativeButton("手机号登录",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Started without a result request, so a phone login does not
									// come back through onActivityResult.
									Intent intent = new Intent(AccountAct.this, PhoneLoginAct.class);
									intent.putExtra("phonelogintype", 1);
									AccountAct.this.startActivity(intent);
								}

							}).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code with RESULT_OK goes through the handler instead of finishing
		// directly; any other result, such as a cancelled login, keeps this screen open.
		if (requestCode == 1101 && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(AccountHandler.FINISH_THIS_ACT);
		} else if (requestCode == 1102 && resultCode == RESULT_OK) {
			handler.sendEmptyMessage(AccountHandler.FINISH_THIS_ACT);
		}

	}

	private void loadUserInfo() {
		// Each load cancels the previous loader before starting a new one, so this screen holds at
		// most one loader at a time.
		if (profileLoader != null) {
			profileLoader.cancel();
		}
		profileLoader = new ProfileLoader(this);
		profileLoader.setListener(new NetRequest.RequestListener() {

			@Override
			public void onSuccess(NetRequest task) {
				AvatarInfoResponse response = (AvatarInfoResponse) task.getResponse();
				int status = response.getStatus();
				// Only status 200 updates the stored number; other statuses and network failures
				// keep the previous value but still trigger a redraw.
				if (status == 200) {
					phoneNumber = response.getPhoneNumber();
					handler.sendEmptyMessage(AccountHandler.BINDING_RESPONSE_SUCCESS);
				} else {
					handler.sendEmptyMessage(AccountHandler.BINDING_RESPONSE_FAILED);
				}

			}

			@Override
			public void onFailure(NetRequest task) {
				handler.sendEmptyMessage(AccountHandler.BINDING_RESPONSE_FAILED);
			}
		});
		profileLoader.start();
	}

	private class AccountHandler extends Handler {
		public static final int FINISH_THIS_ACT = 1114;
		public static final int BINDING_RESPONSE_SUCCESS = 1121;
		public static final int BINDING_RESPONSE_FAILED = 1122;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FINISH_THIS_ACT:
					// finish comes first; starting MainAct with FLAG_ACTIVITY_CLEAR_TOP then
					// removes activities above an existing MainAct in the task.
					AccountAct.this.finish();
					Intent mainPage = new Intent(AccountAct.this, MainAct.class);
					mainPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					AccountAct.this.startActivity(mainPage);
					break;
				case BINDING_RESPONSE_SUCCESS:
				// Success and failure both redraw, because refreshAccountInfo reads whatever
				// phoneNumber currently holds.
				case BINDING_RESPONSE_FAILED:
					refreshAccountInfo();
					break;

			}
		}
	}




}
