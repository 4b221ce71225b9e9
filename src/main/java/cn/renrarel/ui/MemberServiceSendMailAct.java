/*
 * Sells the send-mail subscription: each of three rows opens PayAct with a product id and amount.
 * An operator-billing row, shown only when FeatureFlags.netOperatorEnabled is set, opens
 * NetOperatorActivity instead. A notice passed in the launch intent is shown through
 * SendMailHandler once onCreate has finished, and each resume shows the subscription's expiry for
 * non-guest users.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.FeatureFlags;
import cn.renrarel.R;
import cn.renrarel.util.DataUtil;

public class MemberServiceSendMailAct extends BaseAct implements View.OnClickListener {

	private Button backButton;
	private Button pickUpButton;
	private LinearLayout twoHundredLayout;
	private LinearLayout hundredLayout;
	private LinearLayout fiftyLayout;

	private LinearLayout netOperatorLayout;
	private ImageView iconImage;

	String notice = null;
	
	@Override
	public void onClick(View view) {
		// Most branches compare against the stored views; the pick-up and operator branches match
		// by id instead. Only the exact widgets found in onCreate match the stored-view branches.
		if (view.equals(backButton)) {
			finish();
		} else if (view.equals(fiftyLayout)) {
			Intent intent = new Intent(this, PayAct.class);
			// Extras are int values: 50 goes with product 32301, 100 with 32302 and 200 with
			// 32304.
			intent.putExtra("product_id", 32301);
			intent.putExtra("amount", 50);
			startActivity(intent);
		} else if (view.equals(hundredLayout)) {
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 32302);
			intent.putExtra("amount", 100);
			startActivity(intent);
		} else if (view.getId() == R.id.bt_pick_up_phone_number) {
			startActivity(new Intent(this, BindingPhoneAct.class));
		} else if (view.equals(twoHundredLayout)) {
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 32304);
			intent.putExtra("amount", 200);
			startActivity(intent);
		} else if (view.getId() == R.id.ft_net_layout_operator) {
			// The extra key here is "productId", while PayAct receives "product_id".
			Intent intent = new Intent(this, NetOperatorActivity.class);
			intent.putExtra("productId", 32305);
			intent.putExtra("amount", 20);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_member_sendmail_service);
		
		// handler is set before message 3311 can be sent below.
		handler = new SendMailHandler(this);
		
		boolean showWndAfterStart = false;
		
		Intent intent = getIntent();
		if (intent != null) {
			notice = intent.getStringExtra("notice");
			showWndAfterStart = intent.getBooleanExtra("show_dlg", false);
		}
		
		iconImage = (ImageView)findViewById(R.id.head_icon);
		iconImage.setVisibility(View.GONE);
		
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		fiftyLayout = (LinearLayout) findViewById(R.id.layout_sendmail_50);
		fiftyLayout.setOnClickListener(this);
		hundredLayout = (LinearLayout) findViewById(R.id.layout_sendmail_100);
		hundredLayout.setOnClickListener(this);
		pickUpButton = (Button) findViewById(R.id.bt_pick_up_phone_number);
		pickUpButton.setOnClickListener(this);
		twoHundredLayout = (LinearLayout) findViewById(R.id.layout_sendmail_200);
		twoHundredLayout.setOnClickListener(this);
		
		netOperatorLayout = (LinearLayout) findViewById(R.id.ft_net_layout_operator);
		
		// The flag decides both visibility and whether the row gets a listener, so a hidden row
		// cannot reach the operator branch.
		if (FeatureFlags.netOperatorEnabled) {
			netOperatorLayout.setVisibility(View.VISIBLE);
			netOperatorLayout.setOnClickListener(this);
		}else {
			netOperatorLayout.setVisibility(View.GONE);
		}
		
		// Hidden after its listener is set, so the listener stays in place.
		pickUpButton.setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_title)).setText("写信包月");
		
		if(showWndAfterStart){
			// Queued rather than shown directly, so the dialog appears after onCreate returns.
			handler.sendEmptyMessage(3311);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only non-guests with a non-empty serviceExpireTime get the line replaced; it reads the
		// same field as the member service hub's first line.
		if(!AppConfig.isGuest){
			if (!TextUtils.isEmpty(AppConfig.serviceExpireTime)) {
				((TextView)findViewById(R.id.time)).setText("写信包月有效期："+ DataUtil.formatTime(AppConfig.serviceExpireTime, "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	/** The send-mail page's messages: 3311 shows the notice it was opened with. */
	static class SendMailHandler extends Handler {
		private final MemberServiceSendMailAct act;

		SendMailHandler(MemberServiceSendMailAct act) {
			// Bound to the main looper, so the dialog is built on the UI thread.
			super(Looper.getMainLooper());
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only a null notice skips the dialog; an empty notice still opens one with an empty
			// title and message.
			if (msg.what == 3311 && act.notice != null) act.showDialog("", act.notice, "确定", false);
		}
	}
}
