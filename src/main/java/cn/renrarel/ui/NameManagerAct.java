/*
 * Lets the user change their nickname: the entry is checked locally and then sent as part of a
 * UserInfo through ApiRequest. Each outcome becomes a numbered message that ResultHandler,
 * assigned to handler in onCreate, turns into a toast, a dialog or a refresh and close on the main
 * thread. Only one save request is kept: a new save cancels the previous one, and onDestroy
 * cancels any pending one.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.ds.UserInfo;

import java.lang.reflect.Field;

import d.ApiRequest;
import d.ApiResponse;
import d.NetRequest;

import util.ContactFilter;
import p.Logger;

public class NameManagerAct extends BaseAct implements View.OnClickListener {
	private Button backButton;
	private Button saveButton;
	private EditText nameEdit;
	/**
	 * Latest save request; cancelled on a new save or on destroy so its listener does not act on a
	 * finished screen.
	 */
	private ApiRequest requestTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_namemanager);
		adjustStatusBarHeight();
		// Must be set before any save, since both validation and the network listener send to it.
		handler = new ResultHandler();
		backButton = (Button) findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.btn_right);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("修改昵称");
		nameEdit = (EditText) findViewById(R.id.mydetail_et_name);
		// The field is prefilled only when the user has chosen a nickname rather than the default
		// one.
		if (!AppConfig.useDefaultNickname) {
			nameEdit.setText(AppConfig.nickname);
		}
		((LinearLayout) findViewById(R.id.linear_all)).setOnTouchListener(new View.OnTouchListener(){
	        @Override 
	            public boolean onTouch(View plyaout, MotionEvent view) { 
	            //隐藏虚拟键盘 
	            	((InputMethodManager) NameManagerAct.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(NameManagerAct.this.nameEdit.getApplicationWindowToken(),0); 
	            return false; 
	            }});
		
	}
	
	private void adjustStatusBarHeight(){
		// On API 19 and above ll_bar is shown and sized to the status bar height, or to zero if
		// the lookup fails.
		if (Build.VERSION.SDK_INT >= 19) {  
			LinearLayout llBar = (LinearLayout) findViewById(R.id.ll_bar);
			llBar.setVisibility(View.VISIBLE);
	        int statusBarHeight = getStatusBarHeight();
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBar.getLayoutParams();
			params.height = statusBarHeight;
			llBar.setLayoutParams(params);
	     }
	}
	
	private int getStatusBarHeight(){
		try {
			// Reads the platform's internal status_bar_height id by reflection; any exception
			// gives 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			finish();
		} else if (id == R.id.btn_right) {
			saveNickname();
		}
	}

	@Override
	protected void onDestroy() {
		if (requestTask != null) {
			requestTask.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 0 to 2 are local validation errors, 3 means sending, 4 saved, 5 name taken, 6
			// failed.
			switch (msg.what) {
			case 3:
				showToast("资料更新中，请稍等...");
				break;
			case 5:
				String content = "昵称[" + nameEdit.getText().toString()
						+ "]已经被别人使用，换一个吧";
				showDialog("提示", content, "确定", false);
				break;
			case 4:
				showToast("个人资料已经更新。");
				// The application refreshes its cached user info before the screen closes.
				BaseApplication app = (BaseApplication) getApplicationContext();
				app.refreshMyInfo();
				finish();
				break;
			case 6:
				showToast("个人资料更新失败，请稍后再试。");
				break;
			case 1:
				showToast("昵称不能为空 !");
				break;
			case 2:
				showToast("昵称长度不能超过八位 !");
				break;
			case 0:
				showToast("昵称不能包含联系方式，换一个吧");
				break;
			}
		}
	}

	private void saveNickname() {
		// Starts from the cached user info, or a new one for the current gender, so the rest of
		// the profile is sent as held.
		UserInfo u = AppConfig.getMyInfo();
		if (u == null) {
			u = new UserInfo(AppConfig.gender);
		}
		final String nick = nameEdit.getText().toString().trim();
		// Checks in order: empty, contains contact details, longer than 8 characters after
		// trimming; for example "  Anna  " becomes "Anna", 4 characters, and passes the length
		// check.
		if (TextUtils.isEmpty(nick)) {
			handler.sendEmptyMessage(1);
			return;
		} else if (ContactFilter.containsContact(nick)) {
			handler.sendEmptyMessage(0);
			return;
		} else if (nick.length() > 8) {
			handler.sendEmptyMessage(2);
			return;
		} else {
			u.nickname = nameEdit.getText().toString().trim();
		}
		// A save that is still pending is cancelled so only the newest request reports back.
		if (requestTask != null) {
			requestTask.cancel();
		}
		requestTask = new ApiRequest(this);
		requestTask.userInfo = u;
		// The "updating" toast is queued before the request starts.
		handler.sendEmptyMessage(3);
		requestTask.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				ApiResponse resp = (ApiResponse) request.getResponse();
				// A code of 200 means saved and 202 means the name is taken. Any other code is
				// reported as a failure.
				if (resp.getCode() == 200) {
					// Taken from the value submitted.
					AppConfig.nickname = nick;
					handler.sendEmptyMessage(4);
				} else if (resp.getCode() == 202) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(6);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				// A network failure shows the same message as an unexpected response code.
				handler.sendEmptyMessage(6);
			}
		});
		Logger.debug("NameManagerAct", "doRequest ");
		// Started only after the listener is set, so every outcome is reported.
		requestTask.execute();
	}
}
