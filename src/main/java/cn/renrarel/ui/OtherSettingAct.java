/*
 * Settings menu screen where each row opens another activity and the back button finishes.
 * onCreate binds every row to this activity, and onClick routes by view id. On API 19 and up, a
 * spacer is given the status bar height.
 */
package cn.renrarel.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.R;

import java.lang.reflect.Field;

public class OtherSettingAct extends BaseAct implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_othersetting);
		initStatusBar();
		Button leftButton = (Button)findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		
		TextView titleTv = (TextView)findViewById(R.id.tv_title);
		titleTv.setText("系统设置");
		
		
		findViewById(R.id.othersetting_tab_msg).setOnClickListener(this);
		findViewById(R.id.othersetting_tab_pic_quality).setOnClickListener(this);
		findViewById(R.id.myinfo_rl_help).setOnClickListener(this);
		findViewById(R.id.myinfo_rl_about).setOnClickListener(this);
		findViewById(R.id.othersetting_rl_certification).setOnClickListener(this);
		findViewById(R.id.othersetting_rl_account).setOnClickListener(this);
		findViewById(R.id.othersetting_rl_feedback).setOnClickListener(this);
		findViewById(R.id.found_rl_help).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			this.finish();
		}else if (v.getId() == R.id.othersetting_tab_msg) {// 消息提醒
			startActivity(new Intent(this, MsgSettingAct.class));
		}else if (v.getId() == R.id.othersetting_tab_pic_quality) {// 图片质量
			startActivity(new Intent(this, PicQualitySettingAct.class));
		} else if (v.getId() == R.id.myinfo_rl_help) {// 帮助中心
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 2);
			startActivity(intent);
		} 
		else if (v.getId() == R.id.myinfo_rl_about) {// 关于
			startActivity(new Intent(this, AboutAct.class));
		}
		else if(v.getId() == R.id.othersetting_rl_certification) {
			startActivity(new Intent(this, CertificationAct.class));
		}
		else if(v.getId() == R.id.othersetting_rl_account) {
			startActivity(new Intent(this, AccountAct.class));
		} 
		else if(v.getId() == R.id.othersetting_rl_feedback) {
			startActivity(new Intent(this, FeedbackAct.class));
		}else if(v.getId() == R.id.found_rl_help) {
			startActivity(new Intent(this, LoveDictionaryAct.class));
		}
	}

	
	/**
	 * 从4.4开始可以使用灵活的沉浸式状态栏
	 */
	private void initStatusBar() {
		// Below API 19 the ll_bar spacer keeps the visibility and height set by its layout.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout llBar = (LinearLayout) findViewById(R.id.ll_bar);
			llBar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBar.getLayoutParams(); 
			params.height = statusBarHeight;
			llBar.setLayoutParams(params);
		}
	}

	@TargetApi(19)
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> cls = Class.forName("com.android.internal.R$dimen");
			Object obj = cls.newInstance();
			Field field = cls.getField("status_bar_height");
			int temp = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
