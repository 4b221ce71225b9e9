/*
 * Shows the video certification screen for the current user. onResume maps AppConfig.videoStatus
 * onto the layout. Tapping the play image either asks for an avatar first, through message 102 on
 * VideoResultHandler, or hands over to VideoRecordAct and closes this screen. The handler turns
 * message codes into dialogs and toasts, but 102 is the only code this activity sends.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import java.lang.reflect.Field;

public class CertificationVideoAct extends BaseAct implements OnClickListener {
	private VideoResultHandler resultHandler;
	private Button rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_certification_video);
		initStatusBar();
		// Created in onCreate, so it is bound to the main thread's looper.
		resultHandler =new VideoResultHandler();
		Button leftButton = (Button)findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button)findViewById(R.id.btn_right);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);
		ImageView playImageView =(ImageView)findViewById(R.id.iv_play_vedio);
		playImageView.setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText("视频认证");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		refreshCertificationState();
	}
	
	@SuppressLint("NewApi")
	private void initStatusBar(){
		 // From KitKat on, shows the ll_bar spacer at the status bar height; if the lookup fails,
		 // the height is zero.
		 if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT){		     
		      LinearLayout bar = (LinearLayout) findViewById(R.id.ll_bar);
		      bar.setVisibility(View.VISIBLE);
		      int  height = getStatusBarHeight();
	          LayoutParams params = (LinearLayout.LayoutParams)bar.getLayoutParams();  
	          params.height = height;  
	          bar.setLayoutParams(params);
	          
		}
	}
	
	/**
	 * Reflection on the framework's internal dimen class; any exception is printed and 0 is
	 * returned.
	 */
	@SuppressWarnings("rawtypes")
	private int getStatusBarHeight(){
	   int result=0;
	   try {
	        Class c = Class.forName("com.android.internal.R$dimen");
	        Object obj=c.newInstance();
	        Field field=c.getField("status_bar_height");
	        int x = Integer.parseInt(field.get(obj).toString());
	        result=getResources().getDimensionPixelSize(x);
	    }catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    return result;
	}
	
	/**
	 * Guests see no change. Status 2 shows the in-review text and 3 hides the notice, and both
	 * hide the done button; any other value, including 1, leaves the inflated layout.
	 */
	private void refreshCertificationState(){
		if(!AppConfig.isGuest){
			switch(AppConfig.videoStatus){
				case 2:
					findViewById(R.id.tv_video_chking).setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					break;
				case 3:
					findViewById(R.id.video_notice).setVisibility(View.INVISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					break;	
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.iv_play_vedio:
			openVideoRecord();
			break;
		}
	}
	
	private void openVideoRecord(){
		// Without a pending or current avatar the user gets message 102, which offers the avatar
		// screen instead of recording.
		if(!hasAvatar()){
			resultHandler.sendEmptyMessage(102);
			return;
		}
		Toast.makeText(this, "您还没有视频，请先录制上传视频。", 1).show();
		Intent intent = new Intent(CertificationVideoAct.this,VideoRecordAct.class);
		intent.putExtra("type", "certicication");
		// Calling finish() right after startActivity takes this screen off the back stack, so
		// leaving the recorder does not return here.
		startActivity(intent);
		finish();
	}

	/**
	 * Codes 0 to 2 show toasts, and 100, 101 and 102 show dialogs; 102 can open AvatarManagerAct.
	 */
	@SuppressLint("HandlerLeak")
	private class VideoResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				AppConfig.idCardStatus=2;
				showDialog("身份证已上传", "您的身份证已上传，一般会在30分钟内审核完成。", "完成",true);
				BaseApplication app = (BaseApplication)getApplicationContext();
				app.refreshMyInfo();
				break;
			case 101:
				showDialog("身份证上传失败", "您的身份上传失败，请稍后重试。", "知道了",true);
				break;
			case 0:
				showToast("不能访问存储卡");
				break;
			case 1:
				showToast("不能启动照相机。");
				break;
			case 2:
				showToast("不能启动图库程序。");
				break;
			case 102:
				showTwoButtonDialog("提示", "您还没有头像。头像非常重要，请先上传头像。", "取消", "确定", new ConfirmCallback() {
					@Override
					public void onResult(boolean topBtn) {
						if(topBtn){
							startActivity(new Intent(CertificationVideoAct.this, AvatarManagerAct.class));
						}
					}
				});
				break;
			}
		}
	}
	
	/**
	 * True for a signed-in user with a pending newAvatar or a non-empty avatarUrl.
	 */
	private boolean hasAvatar(){
		return !AppConfig.isGuest && (!TextUtils.isEmpty(AppConfig.newAvatar)|| !TextUtils.isEmpty(AppConfig.avatarUrl));
	}
	
}
