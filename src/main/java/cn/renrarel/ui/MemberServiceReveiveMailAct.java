/*
 * Runs the mail-service purchase page. Each of the three price tiles logs an event and then opens
 * PayAct with a product id and an amount, and the history button opens PayListAct. The launching
 * intent can carry a notice text and a show_dlg flag; when the flag is true, message 3311 is
 * posted to MailHandler. onResume shows the service expiry for a signed-in user who has one.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.util.TimeFormatter;
import cd.StatsTracker;

public class MemberServiceReveiveMailAct extends BaseAct implements
		View.OnClickListener {

	/**
	 * Taken from the launch intent's notice extra; it stays null when the extra is missing.
	 */
	String notice = null;
	private Button backButton;
	private Button historyButton;
	private RelativeLayout layout50;
	private RelativeLayout layout30;
	private RelativeLayout layout100;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member_service_mail);
		// Assigned before the optional 3311 post below, which relies on it.
		handler = new MailHandler(this);
		Intent i = getIntent();
		boolean showDialog = false;
		// A null intent keeps the defaults: no notice and no dialog message.
		if (i != null) {
			notice = i.getStringExtra("notice");
			showDialog = i.getBooleanExtra("show_dlg", false);
		}
		backButton = (Button) findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);
		historyButton = (Button) findViewById(R.id.btn_right);
		historyButton.setText("历史");
		historyButton.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("收信宝");
		layout100 = (RelativeLayout) findViewById(R.id.rl_money_100);
		layout100.setOnClickListener(this);
		layout50 = (RelativeLayout) findViewById(R.id.rl_money_50);
		layout50.setOnClickListener(this);
		layout30 = (RelativeLayout) findViewById(R.id.rl_money_30);
		layout30.setOnClickListener(this);
		if (showDialog)
			handler.sendEmptyMessage(3311);
		StatsTracker.event(this, "launch_membership");
	}

	protected void onResume() {
		super.onResume();
		// For a guest, or when no expiry is known, the date label keeps its layout text.
		if ((AppConfig.isGuest)||TextUtils.isEmpty(AppConfig.mailServiceExpire)) return;
		TextView tv = (TextView)findViewById(R.id.tv_memberServiceDate);
		tv.setText("我的收信宝服务有效期："
				+ TimeFormatter.format(AppConfig.mailServiceExpire, "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view object rather than by id, so these fields must all be set in
		// onCreate before any click can arrive.
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(historyButton)) {
			startActivity(new Intent(this, PayListAct.class));
		} else if (v.equals(layout30)) {
			StatsTracker.event(this, "btn_buy_30");
			Intent intent = new Intent(this, PayAct.class);
			// product_id and amount are read by PayAct, the same pattern used on the gold page.
			intent.putExtra("product_id", 3521);
			intent.putExtra("amount", 30);
			startActivity(intent);
		} else if (v.equals(layout50)) {
			StatsTracker.event(this, "btn_buy_50");
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 3522);
			intent.putExtra("amount", 50);
			startActivity(intent);
		} else if (v.equals(layout100)) {
			StatsTracker.event(this, "btn_buy_100");
			Intent intent = new Intent(this, PayAct.class);
			intent.putExtra("product_id", 3523);
			intent.putExtra("amount", 100);
			startActivity(intent);
		}
	}

}
