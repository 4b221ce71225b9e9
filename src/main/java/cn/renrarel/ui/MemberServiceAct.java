/*
 * Acts as a hub for the member services: clicks open the send-mail, VIP or pay list screen, or
 * close this one. On every resume it fills up to three expiry lines from AppConfig. Each line is
 * filled only for a non-guest user and a non-empty time, formatted by DataUtil.formatTime with the
 * "yyyy-MM-dd HH:mm:ss" pattern; otherwise the layout's text stays.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.util.DataUtil;

public class MemberServiceAct extends BaseAct implements View.OnClickListener {
	
	private Button backButton;
	private Button payListButton;
	private LinearLayout serviceLayout;

	@Override
	public void onClick(View view) {
		// Dispatches by view id; ids with no case are ignored.
		switch (view.getId()) {
			case R.id.layout_ft_nickname: {
				startActivity(new Intent(this, MemberServiceSendMailAct.class));
				break;
			}
			case R.id.layout_vip: {
				startActivity(new Intent(this, MemberServiceVIPAct.class));
				break;
			}
			case R.id.bt_back: {
				finish();
				break;
			}
			case R.id.bt_pay_list: {
				startActivity(new Intent(this, PayListAct.class));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_member_service);
		
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		payListButton = (Button) findViewById(R.id.bt_pay_list);
		// INVISIBLE keeps the button's space in the layout, and its listener is still set, so
		// making it visible again is enough to enable the pay list.
		payListButton.setVisibility(View.INVISIBLE);
		payListButton.setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("会员服务");
		
		LinearLayout sendMailLayout = (LinearLayout) findViewById(R.id.layout_ft_nickname);
		LinearLayout vipLayout = (LinearLayout) findViewById(R.id.layout_vip);
		LinearLayout thirdLayout = (LinearLayout)findViewById(R.id.layout_third);
		serviceLayout = (LinearLayout) findViewById(R.id.layout_other_service);
		
		sendMailLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		thirdLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// For guests none of the expiry lines change, whatever AppConfig holds.
		if(!AppConfig.isGuest){
			// The first line shows serviceExpireTime, the same value the send-mail page labels as
			// its own expiry.
			if (!TextUtils.isEmpty(AppConfig.serviceExpireTime)) {
				((TextView)findViewById(R.id.tv_cheap_things)).setText("我的服务有效期："+ DataUtil.formatTime(AppConfig.serviceExpireTime, "yyyy-MM-dd HH:mm:ss"));
			}
			
			if (!TextUtils.isEmpty(AppConfig.vipExpireTime)) {
				((TextView)findViewById(R.id.tv_vip_cheap_things)).setText("我的服务有效期："+ DataUtil.formatTime(AppConfig.vipExpireTime, "yyyy-MM-dd HH:mm:ss"));
			}
			
			if (!TextUtils.isEmpty(AppConfig.sendMailExpireTime)) {
				((TextView)findViewById(R.id.tv_sendmail_cheap_things)).setText("我的服务有效期："+ DataUtil.formatTime(AppConfig.sendMailExpireTime, "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
}
