/*
 * Shows the trust-certification screen, with one row each for the ID card, phone, education and
 * video checks. onCreate builds the title bar, sizes a status-bar spacer and caches three status
 * labels. onResume reads the status values kept as static fields on AppConfig. For each row it
 * either shows a status text and turns the row's clicks off, or it attaches the click listener.
 * onClick opens the matching screen, and onActivityResult passes a result that carries
 * launch_avatar back to this screen's caller and then closes.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;

import java.lang.reflect.Field;

public class CertificationAct extends BaseAct implements View.OnClickListener {

    /**
     * Cached in onCreate so that onResume can rewrite them each time the screen comes back to the
     * front; the phone label is looked up when needed instead.
     */
    TextView tvIdStatus, tvEduStatus, tvVideoStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_certification);
        adjustStatusBar();

        ((Button) findViewById(R.id.btn_left)).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("诚信认证");

		findViewById(R.id.btn_right).setVisibility(View.GONE);
		tvIdStatus = (TextView) findViewById(R.id.tv_certify_id_status);
		tvEduStatus = (TextView) findViewById(R.id.tv_certify_edu_status);
		tvVideoStatus = (TextView) findViewById(R.id.tv_certify_video_status);
	}

	/**
	 * On KitKat and later, sets the ll_bar spacer to the status bar's height so the title bar sits
	 * below it; on older versions the spacer keeps its layout settings.
	 */
	private void adjustStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout llbar = (LinearLayout)findViewById(R.id.ll_bar);
			llbar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llbar.getLayoutParams();
			layoutParams.height = statusBarHeight;
			llbar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Reads the status_bar_height resource id by reflection on the platform's internal dimen
	 * class, then converts it to pixels. Any exception along the way is printed and leaves the
	 * result at 0, which gives the spacer zero height.
	 */
	private int getStatusBarHeight() {
		Class<?> c = null;

		Object obj = null;

		Field field = null;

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
	protected void onResume() {
		// Runs on every return, so the rows reflect status changes made by the screens launched
		// from here. For the three reviewed checks, status 3 or 2 sets the label and turns off the
		// row's clicks, and any other value attaches the listener. setClickable(false) also stops
		// a listener attached on an earlier resume from firing.
		super.onResume();

		// 身份认证
		if (AppConfig.idCardStatus == 3) {
			tvIdStatus.setText("已认证");
			findViewById(R.id.certification_ll_idcard).setClickable(false);
		} else if (AppConfig.idCardStatus == 2) {
			tvIdStatus.setText("审核中");
			findViewById(R.id.certification_ll_idcard).setClickable(false);
		} else {
			findViewById(R.id.certification_ll_idcard).setOnClickListener(this);
		}

		// 手机认证处理
		if (AppConfig.phoneNumStat == 1) {
			((TextView) findViewById(R.id.tv_certify_mobile_status)).setText("已认证");
			// The phone check has a single done value, 1, rather than 3 or 2; any other value
			// leaves the row open.
			findViewById(R.id.certification_ll_phone).setClickable(false);
		} else {
			findViewById(R.id.certification_ll_phone).setOnClickListener(this);
		}

		// 学历认证
		if (AppConfig.eduStatus == 3) {
			tvEduStatus.setText("已认证");
			findViewById(R.id.certification_ll_edu).setClickable(false);
		} else if (AppConfig.eduStatus == 2) {
			tvEduStatus.setText("审核中");
			findViewById(R.id.certification_ll_edu).setClickable(false);
		} else {
			findViewById(R.id.certification_ll_edu).setOnClickListener(this);
		}

		// 视频认证
		if (AppConfig.videoStatus == 3) {
			tvVideoStatus.setText("已认证");
			findViewById(R.id.certification_ll_video).setClickable(false);
		} else if (AppConfig.videoStatus == 2) {
			tvVideoStatus.setText("审核中");
			findViewById(R.id.certification_ll_video).setClickable(false);
		} else {
			findViewById(R.id.certification_ll_video).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.certification_ll_phone:
			// The phone and ID card screens are started for a result so that their answer reaches
			// onActivityResult; education and video are plain starts. The phone screen gets an
			// empty phonenum extra.
			Intent acti = new Intent(this, BindingPhoneAct.class);
			acti.putExtra("phonenum", "");
			startActivityForResult(acti, 0);
			break;
		case R.id.certification_ll_idcard:
			startActivityForResult(new Intent(this, CertificationIDcardAct.class), 0);
			break;
		case R.id.certification_ll_edu:
			startActivity(new Intent(this, CertificationEduAct.class));
			break;
		case R.id.certification_ll_video:
			startActivity(new Intent(this, CertificationVideoAct.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without a data intent is ignored even when resultCode is OK, and any result
		// other than OK does nothing.
		if (data == null) {
			return;
		}

		if (resultCode == RESULT_OK) {
			
			boolean launchAvatar = data.getBooleanExtra("launch_avatar", false);

			// When the finished screen sets launch_avatar, its intent is handed on unchanged to
			// whatever started this screen, and this screen closes.
			if (launchAvatar) {
				setResult(RESULT_OK, data);
				finish();
			}
		}

	}
}
