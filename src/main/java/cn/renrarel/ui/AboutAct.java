/*
 * Shows the about screen: it sizes a status-bar spacer, shows the app name with version and
 * channel from AppConfig2, and routes taps to an update check, a web page, a BrowserAct page or
 * closing the screen. An update check is asynchronous: UpgradeChecker reports through
 * updateListener, which only posts a message code to UpgradeHandler, and the handler shows the
 * matching dialog or toast. Confirming the new-version dialog calls startUpgrade, which reuses the
 * UpgradeChecker kept by the last checkUpgrade, so a download can only follow a check.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.UpgradeChecker;
import p.Logger;

public class AboutAct extends BaseAct implements View.OnClickListener {

	/**
	 * Set on each tap of the check row and null until then, which makes startUpgrade do nothing.
	 */
	private UpgradeChecker updater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		adjustStatusBar();
		// Created on the main thread, so the Handler binds to that looper and every dialog it
		// shows runs on the UI thread, whatever thread the listener is called on; it must exist
		// before any click can start a check.
		handler = new UpgradeHandler();

		RelativeLayout check_upgrate = ((RelativeLayout) findViewById(R.id.about_rl_check_upgrate));
		RelativeLayout website = ((RelativeLayout) findViewById(R.id.about_rl_website));
		Button leftBtn = ((Button) findViewById(R.id.btn_left));
		TextView title = ((TextView) findViewById(R.id.tv_title));
		title.setText("关于");

		check_upgrate.setOnClickListener(this);
		website.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.about_tv_registe_info))
				.setOnClickListener(this);

		AppConfig2.AppVersionInfo versionInfo = AppConfig2.getInstance().getVersionInfo();
		String ver = versionInfo.versionName;
		((TextView) findViewById(R.id.about_app_ver_name))
				.setText(getText(R.string.app_name) + " " + ver);
		((TextView) findViewById(R.id.about_tv_channel))
				.setText(versionInfo.channel);

		Logger.logEvent(this, "launch_about");
	}

	private void adjustStatusBar() {
		// Only from API 19 on is the spacer made visible and given the status bar's height; on
		// older releases the layout stays as inflated.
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
	 * Gets the status bar height's resource id by reflecting on the platform's internal dimension
	 * resource class, then converts it to pixels; any failure is printed and 0 is returned, giving
	 * a zero-height spacer.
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
	public void onClick(View v) {
		if (v.getId() == R.id.about_rl_check_upgrate) {
			Logger.logEvent(this, "btn_upgrate");
			checkUpgrade();
		} else if (v.getId() == R.id.about_rl_website) {
			Logger.logEvent(this, "btn_website");
			Uri uri = Uri.parse("http://dating-site.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (v.getId() == R.id.btn_left) {
			finish();
		}else if (v.getId() == R.id.about_tv_registe_info) {
			Intent intent = new Intent(this,BrowserAct.class);
			// BrowserAct reads the viewType extra; 0 is the value sent for the registration info
			// row.
			intent.putExtra("viewType", 0);
			startActivity(intent);
		}
	}

	private UpgradeChecker.UpgradeListener updateListener = new UpgradeChecker.UpgradeListener() {
		@Override
		public void onCheckResult(String title, String newVersion, String updateVersion) {
			// A non-null title is taken to mean a newer version exists; the other two arguments
			// are not used here.
			if (title != null)
				handler.sendEmptyMessage(UpgradeHandler.UPDATE_NEED_DLG);
			else
				handler.sendEmptyMessage(UpgradeHandler.ALREADY_NEWEST_DLG);
		}
	};

	private void checkUpgrade() {
		updater = new UpgradeChecker(this, updateListener);
		updater.checkForUpdate(false);
	}

	private void startUpgrade() {
		// Guards against a confirm with no earlier check; the toast message is queued before the
		// download starts and shows once the handler runs.
		if (updater != null) {
			handler.sendEmptyMessage(UpgradeHandler.UPDATE_NEED_LOAD);
			updater.downloadUpdate();
		}
	}

	private class UpgradeHandler extends Handler {

		static final int UPDATE_NEED_DLG = 0;
		static final int ALREADY_NEWEST_DLG = 1;
		static final int UPDATE_NEED_LOAD = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_NEED_DLG:
				// The callback runs after the user answers; only a yes leads to startUpgrade, and
				// any other answer does nothing further.
				showTwoButtonDialog("有新版本", "发现新版本，是否升级？", "取消", "升级",
						new ConfirmCallback() {
							@Override
							public void onResult(boolean bYes) {
								if (bYes)
									startUpgrade();
							}
						});
				break;
			case ALREADY_NEWEST_DLG:
				showDialog("没有新版本", "没有发现新版本。", "确定", false);
				break;
			case UPDATE_NEED_LOAD:
				Toast toast = Toast.makeText(AboutAct.this, "发现新版本,更新中...",
						Toast.LENGTH_LONG);
				View view = toast.getView();
				// The default toast view is a ViewGroup whose first child is the message TextView;
				// a text toast has none from Android 11 (API 30) on.
				if (view != null) ((TextView) ((ViewGroup) view).getChildAt(0)).setTextSize(20);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

}
