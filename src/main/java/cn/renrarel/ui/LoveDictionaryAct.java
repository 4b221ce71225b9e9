/*
 * Help screen of shortcut buttons, each opening another activity, plus a status-bar spacer sized
 * on API 19 and above. The avatar button first checks the global avatar state. If an avatar is
 * still awaiting approval, it posts a message to DictionaryHandler, which shows an explanatory
 * dialog instead of opening the avatar editor.
 */
package cn.renrarel.ui;

import cn.renrarel.ui.me.MyDetailAct;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;

import java.lang.reflect.Field;

/**
 * 恋爱宝典Activity
 * 
 */
public class LoveDictionaryAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private Button avatarBtn, uploadPhotoBtn, updateMyInfoBtn, userCheckBtn, wMailBtn, vipBtn;// 头像管理, 更多照片, 更新信息, 用户认证, 邮箱, VIP
	private Button backBtn;
	private TextView helpText ;
	private ImageView iv_kefu ;
	
	/**
	 * The only message code DictionaryHandler reacts to.
	 */
	private static final int MSG_CUR_BIG_AVATAR_ALERT = 6011;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_love_dictionary);
		// 调节状态栏背景，只有在4.4以上才会出现
		adjustStatusBar();
		// Assigned before the click listeners are set, because the avatar button posts to this
		// handler.
		handler = new DictionaryHandler();
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("恋爱宝典");
		avatarBtn = (Button) findViewById(R.id.lovedictiondary_up_avatar);
		//更新信息, 上传照片, 用户认证, 验证邮箱, vip
		updateMyInfoBtn = (Button) findViewById(R.id.lovedictiondary_update_myinfo);
		uploadPhotoBtn =  (Button) findViewById(R.id.lovedictiondary_up_photo);
		userCheckBtn  = (Button) findViewById(R.id.lovedictiondary_usercheck);
		wMailBtn  = (Button) findViewById(R.id.lovedictiondary_wmail);
		vipBtn = (Button) findViewById(R.id.lovedictiondary_vip);
		
		helpText = (TextView) findViewById(R.id.lovedictionary_help);
		backBtn = (Button) findViewById(R.id.btn_left);
		iv_kefu = (ImageView) findViewById(R.id.iv_kefu) ;
		// The span covers the whole label, from 0 to its length, so the help text is underlined
		// like a link.
		SpannableString content = new SpannableString("更多帮助");  
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);   //添加下划线  
		helpText.setText(content);
		backBtn.setOnClickListener(this);
		avatarBtn.setOnClickListener(this);
		updateMyInfoBtn.setOnClickListener(this);
		uploadPhotoBtn.setOnClickListener(this);
		userCheckBtn.setOnClickListener(this);
		wMailBtn.setOnClickListener(this);
		vipBtn.setOnClickListener(this);
		helpText.setOnClickListener(this);
		findViewById(R.id.btn_look_kefu).setOnClickListener(this);
		iv_kefu.setOnClickListener(this);
	}
	
	/**
	 * 调节状态栏背景，只有在4.4以上才会出现
	 */
	private void adjustStatusBar(){
		// Sets the spacer's height to the status bar's pixel height; below API 19 the layout's own
		// visibility and height are kept.
		if (android.os.Build.VERSION.SDK_INT >= 19) {   
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bar);   
			ll.setVisibility(View.VISIBLE);   
			int px = getStatusBarHeight();   
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();     
			layoutParams.height = px;     
			ll.setLayoutParams(layoutParams);   
		}  
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	private int getStatusBarHeight(){
		// Looks up the internal status_bar_height dimension by reflection; if any step throws, the
		// method returns 0.
		Class<?> c = null;     
		Object obj = null;     
		Field field = null;    
		int x = 0, sbar = 0;     
		try {     
			c = Class.forName("com.android.internal.R$dimen");     
			obj = c.newInstance();     
			field = c.getField("status_bar_height");     
			x = Integer.parseInt(field.get(obj).toString());     
			sbar = getResources().getDimensionPixelSize(x);     
		} catch (Exception e1) {     
			e1.printStackTrace();     
		} 
		return sbar;
	}
	
	/**
	 * Only the avatar-review alert is handled; any other message code is ignored.
	 */
	private class DictionaryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CUR_BIG_AVATAR_ALERT:
				showDialog("提示", "头像审核中，暂时不能编辑。审核完成后，会通知您审核结果。", "确定", false);
				break;
			}
		}
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		Intent intent = null;
		
		// Each button id maps to one target activity; the back button only finishes this screen.
		switch (view.getId()) {
		case R.id.btn_left : 
			finish();  
			break;
		// The text button and the icon both open the same feedback screen.
		case R.id.btn_look_kefu:case R.id.iv_kefu:
			intent = new Intent(LoveDictionaryAct.this, FeedbackAct.class);
			startActivity(intent);
			break;
		case R.id.lovedictiondary_update_myinfo:  
			intent = new Intent(LoveDictionaryAct.this, MyDetailAct.class);
			startActivity(intent);
			break;
		case R.id.lovedictiondary_up_avatar:
			// A pending avatar blocks the editor; the alert goes through the handler and no
			// activity starts.
			if (isAvatarUnderReview()) {
				handler.sendEmptyMessage(MSG_CUR_BIG_AVATAR_ALERT);
				break;
			}
			intent = new Intent(LoveDictionaryAct.this, AvatarManagerAct.class);
			startActivity(intent);
			break;
		case R.id.lovedictiondary_up_photo:
			intent = new Intent(LoveDictionaryAct.this, MyPicAct.class);
			startActivity(intent);
			break;
		case R.id.lovedictiondary_usercheck:
			//用户认证
		   intent = new Intent(LoveDictionaryAct.this, CertificationAct.class);
		   startActivity(intent);
			break;
		case R.id.lovedictiondary_wmail:
			intent = new Intent (LoveDictionaryAct.this, NewMemSerMailAct.class);
	       startActivity(intent);
		    break;
		case R.id.lovedictiondary_vip:
			intent = new Intent(LoveDictionaryAct.this,MemberServiceVIPAct.class);
			startActivity(intent);
			break;
		case R.id.lovedictionary_help:
			intent = new Intent(this,BrowserAct.class);
			// BrowserAct receives viewType 2 as its only extra from this screen.
			intent.putExtra("viewType", 2);
			startActivity(intent);
			break;
		}
	}

	// 判断大头像是否正在审核中，如果在审核中，则不允许编辑
	private boolean isAvatarUnderReview() {
		// True only when the avatar is not approved and an avatar URL exists. A user with no
		// avatar URL can therefore always open the editor to upload a first one.
		return !AppConfig.avatarApproved && !TextUtils.isEmpty(AppConfig.avatarUrl);
	}
}
