/*
 * Sells the VIP membership with the same structure as the send-mail page. It has three PayAct rows
 * with their own product ids and an operator-billing row gated by FeatureFlags.netOperatorEnabled.
 * A launch notice is shown through VipHandler, and the VIP expiry is shown on each resume for
 * non-guests.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.FeatureFlags;
import cn.renrarel.R;
import cn.renrarel.util.DataUtil;

public class MemberServiceVIPAct extends BaseAct implements View.OnClickListener {

	private Button backButton;
	private LinearLayout twoHundredLayout;
	private LinearLayout hundredLayout;
	private LinearLayout fiftyLayout;
	private LinearLayout netOperatorLayout;

	String notice = null;
	
	@Override
	public void onClick(View view) {
		// Every branch compares against the stored views, so the operator row matches only when
		// the flag gave it this listener.
		if (view.equals(backButton)) {
			finish();
		} else if (view.equals(fiftyLayout)) {
			Intent intent = new Intent(this, PayAct.class);
			// 50 maps to product 32401, 100 to 32402 and 200 to 32403, passed as int extras.
			intent.putExtra("product_id", 32401);
			intent.putExtra("amount", 50);
			startActivity(intent);
		} else if (view.equals(hundredLayout)) {
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 32402);
			intent.putExtra("amount", 100);
			startActivity(intent);
		} else if (view.equals(twoHundredLayout)) {
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 32403);
			intent.putExtra("amount", 200);
			startActivity(intent);
		} else if (view.equals(netOperatorLayout)) {
			Intent intent = new Intent(this, NetOperatorActivity.class);
			// NetOperatorActivity gets "productId" 32404 with amount 10, keyed differently from
			// the "product_id" PayAct receives.
			intent.putExtra("productId", 32404);
			intent.putExtra("amount", 10);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_member_vip);
		
		// handler is set before message 3311 can be queued.
		handler = new VipHandler(this);
		
		boolean showWndAfterStart = false;
		
		Intent intent = getIntent();
		if (intent != null) {
			notice = intent.getStringExtra("notice");
			showWndAfterStart = intent.getBooleanExtra("show_dlg", false);
		}
		
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.tv_title)).setText("至尊会员VIP");
		
		hundredLayout = (LinearLayout) findViewById(R.id.layout_100);
		hundredLayout.setOnClickListener(this);
		fiftyLayout = (LinearLayout) findViewById(R.id.layout_50);
		fiftyLayout.setOnClickListener(this);
		twoHundredLayout = (LinearLayout) findViewById(R.id.layout_200);
		twoHundredLayout.setOnClickListener(this);

		netOperatorLayout = (LinearLayout) findViewById(R.id.ft_net_layout_operator);
		
		// When the flag is off the row is GONE and never gets a listener.
		if (FeatureFlags.netOperatorEnabled) {
			netOperatorLayout.setVisibility(View.VISIBLE);
			netOperatorLayout.setOnClickListener(this);
		}else {
			netOperatorLayout.setVisibility(View.GONE);
		}
		
		// Queued so the dialog appears after onCreate finishes.
		if(showWndAfterStart){
			handler.sendEmptyMessage(3311);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!AppConfig.isGuest){
			// The line is replaced only for non-guests with a non-empty vipExpireTime, formatted
			// as "yyyy-MM-dd HH:mm:ss".
			if (!TextUtils.isEmpty(AppConfig.vipExpireTime)) {
				((TextView)findViewById(R.id.tv_time)).setText("我的VIP会员有效期："+ DataUtil.formatTime(AppConfig.vipExpireTime, "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	/** The VIP page's messages: 3311 shows the notice it was opened with. */
	static class VipHandler extends Handler {
		private final MemberServiceVIPAct act;

		VipHandler(MemberServiceVIPAct act) {
			// Bound to the main looper, so the dialog is created on the UI thread.
			super(Looper.getMainLooper());
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other code, or a null notice, is ignored; an empty notice still shows an empty
			// dialog.
			if (msg.what == 3311 && act.notice != null) act.showDialog("", act.notice, "确定", false);
		}
	}
}
