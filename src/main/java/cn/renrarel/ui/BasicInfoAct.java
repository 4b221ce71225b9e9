/*
 * Sign-up screen that collects a nickname, gender and age choice for an account that arrived via
 * phone or a ShareSDK platform. loadAccountInfo fills the identity from intent extras or from
 * ShareSDK's stored user data. Save sends message 2 to SignUpHandler, which validates the input
 * and asks the user to confirm the gender. Confirming shows progress and calls submitSignUp, whose
 * listener posts 0 or 1 back to the handler. On success the new user is stored in AppConfig and
 * AppConfig2, and the screen moves to InitRecommendAct.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import d.NetRequest;
import d.SignUpRequest;
import d.SignUpResponse2;

import o.AppUtil;
import o.DateUtil;
import o.RegionUtil;

import p.Logger;

/**
 * 注册的时候完善基本信息   
 */
public class BasicInfoAct extends BaseAct implements View.OnClickListener{
	private Spinner eduSpinner;
	private EditText nameInput;
	private RadioButton maleBtn;
	private RadioButton femaleBtn;
	private ProgressBar loadingBar;
	private String unionId;
	private String platform;
	private String authCode;
	/**
	 * 0:女;1:男;
	 */
	private int gender = -9999999;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_basicinfo);
		// Created on the main thread, so messages posted from the request listener are handled on
		// the UI thread; BaseAct also uses this handler for busy notices and clears it in onPause.
		super.handler=new SignUpHandler();		
		((TextView)findViewById(R.id.tv_title)).setText("基本信息");
		Button rightBtn=((Button)findViewById(R.id.btn_right));
		rightBtn.setText("保存");
		rightBtn.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		eduSpinner=(Spinner)findViewById(R.id.info_sp_edu);
		nameInput=(EditText)findViewById(R.id.info_ed_name);
		maleBtn=(RadioButton)findViewById(R.id.radio_male);
		femaleBtn=(RadioButton)findViewById(R.id.radio_female);
		RadioGroup radioGroup=(RadioGroup)findViewById(R.id.group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the checked id from the group and keeps the gender field in step with the
				// radio buttons.
				int id=group.getCheckedRadioButtonId();
				if(id==R.id.radio_male){
					maleBtn.setChecked(true);
					gender=1;
				}else if(id==R.id.radio_female){
					femaleBtn.setChecked(true);
					gender=0;
				}
			}
		});
		loadingBar=(ProgressBar)findViewById(R.id.basicinfo_pb_loading);
		ArrayAdapter<CharSequence> agesAdapter = ArrayAdapter.createFromResource(this, R.array.age_basicinfo, R.layout.spinner_item);
		eduSpinner.setAdapter(agesAdapter);
		loadAccountInfo();
	}
	/**
	 * 加载账号信息
	 */
	private void loadAccountInfo(){
		String plf=getIntent().getStringExtra("platform");
		// Without a platform extra there is no identity to register, so the screen closes.
		if(TextUtils.isEmpty(plf)){
			Toast.makeText(this, "一键登录失败", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The test is whether "cellphone" ends with plf, so "cellphone" and also shorter suffixes
		// such as "phone" take the phone path. That path uses the phone and code extras and
		// defaults the gender to male.
		if("cellphone".endsWith(plf)){
			unionId=getIntent().getStringExtra("phone");
			platform=plf;
			authCode=getIntent().getStringExtra("code");		
			maleBtn.setChecked(true);
			gender=1;
		}else{
			ShareSDK.initSDK(this);		
			Platform plat = ShareSDK.getPlatform(plf);
			unionId = plat.getDb().getUserId();
			platform=plf;
			nameInput.setText(plat.getDb().getUserName());		
			//取得性别
			String sex = plat.getDb().getUserGender();
			if (!TextUtils.isEmpty(sex)) {
				// Only trimmed "f" or "m" (any case) preset the gender; other values leave it
				// unset, so the user must pick one.
				if (sex.trim().equalsIgnoreCase("f")) {
					femaleBtn.setChecked(true);
					gender=0;
				} else if (sex.trim().equalsIgnoreCase("m")) {
					maleBtn.setChecked(true);
					gender=1;
				}
			}
		}
		// Preselects index 4, so the age array must have at least five entries.
		eduSpinner.setSelection(4);
	}
	private void setLoading(boolean isBegain) {
		if (loadingBar == null)
			return;
		if (isBegain) {
			loadingBar.setVisibility(View.VISIBLE);
		} else {
			loadingBar.setVisibility(View.GONE);
		}
	}
	@SuppressLint("HandlerLeak")
	private class SignUpHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0: //注册成功
				setLoading(false);
				goToRecommend();
				break;
			case 4://显示
				setLoading(true);			
				break;
			case 5://隐藏
				setLoading(false);			
				break;
			case 1://注册失败
				setLoading(false);
				// The current AppConfig.userId is appended to the message, and the dialog finishes
				// the activity when dismissed.
				String info = "注册失败，请重新注册。" + AppConfig.userId;
				showDialog("注册失败", info, "确定", true);
				break;
			case 2:				
				if(TextUtils.isEmpty(nameInput.getText().toString())){
					showToast("请填写昵称");
					return;
				}
				if(gender!=0&&gender!=1){
					showToast("请选择性别");
					return;
				}
				   AlertDialog d;			
					d = showTwoButtonDialog("确认性别",
							"1.性别不能更改"
							+"\n\n"
							+"2.您只能看到异性的信息", "重新选择","确定", new ConfirmCallback(){
								@Override
								public void onResult(boolean cancel) {
									// cancel is true for the second button, here labelled "确定", so
									// only that button triggers the sign-up.
									if(cancel){//点击了“确定”
										handler.sendEmptyMessage(4);
										submitSignUp();
									}
								}
						});
					// Makes the confirmation impossible to close by back or an outside tap, so the
					// user must pick a button.
					d.setCancelable(false);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_left){
			finish();
		}else if(v.getId()==R.id.btn_right){
			handler.sendEmptyMessage(2);
		}
	}
	private SignUpRequest signUpRequest;
	/**
	 * 发起注册请求.
	 */
	private void submitSignUp() {
		// Cancels any request still in flight so that only the latest submission can report back.
		if (signUpRequest != null) {
			signUpRequest.cancel();
		}
		signUpRequest = new SignUpRequest(this);
		// Account type sent to the server: 2 for the phone path, 1 for Wechat, 0 for any other
		// platform.
		int biOType = 0;
		if("cellphone".endsWith(platform)){
			biOType = 2;
		}else if (Wechat.NAME.equalsIgnoreCase(platform)) {
			biOType = 1;
		}else{
			biOType = 0;
		}		
		int position = eduSpinner.getSelectedItemPosition();
		String[] ages = getResources().getStringArray(R.array.age_basicinfo);
		// Clamps the spinner index to the array bounds, e.g. -1 (nothing selected) becomes 0.
		position = Math.min(ages.length-1,Math.max(0, position));
		
		// Each age entry must parse as an integer, or parseInt throws; DateUtil turns it into the
		// birth year string sent to the server.
		String bt=DateUtil.toBirthYear(Integer.parseInt(ages[position]));
		
		signUpRequest.setParams(unionId,gender,nameInput.getText().toString().trim(),bt,biOType,authCode);
		signUpRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				SignUpResponse2 r = (SignUpResponse2) request.getResponse();
				// Success needs status 200 and a user id other than the -9999999 sentinel;
				// anything else is reported as failure.
				if (r.getStatus() == 200&&r.getUserId()!=-9999999) {			
					// AppConfig is reset before the new id, status, gender and region are written.
					// AppConfig2 persists the region and sign-up time via save, and AppUtil stores
					// the uid.
					AppConfig.reset();				
					AppConfig.userId = r.getUserId();				
					AppConfig.status = 1;
					AppConfig.gender = gender;
					AppConfig.region = RegionUtil.getRegionName(BasicInfoAct.this, r.getRegionCode());
					AppConfig2.getInstance().setRegion(RegionUtil.getRegionName(BasicInfoAct.this, r.getRegionCode()));
					long now = System.currentTimeMillis();
					AppConfig2.getInstance().setSignUpTime(now);
					AppConfig2.getInstance().save();
					AppUtil.saveUid(BasicInfoAct.this, String.valueOf(AppConfig.userId));
					handler.sendEmptyMessage(0);
					Logger.d("BasicInfoAct", "sign up ok, new uid="
							+ AppConfig.userId);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(1);
			}
		});
		signUpRequest.start();
	}
	
	/**
	 * 跳转到初始推荐界面.
	 */
	private void goToRecommend() {		
		// The shared dialog is dismissed before leaving, so no dialog window stays attached to the
		// finishing activity.
		if(dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		startActivity(new Intent(this, InitRecommendAct.class));
		finish();
	}	
}
