/*
 * Shows one paid matchmaker service screen. onCreate fills in the title, the help label, an
 * underlined protocol link and the customer service number, then sends every click to onClick. A
 * checkbox listener keeps payEnabled in step with the protocol checkbox. onClick reads that flag
 * to either start PayAct for a result or send message 4011 to the handler built in onCreate. After
 * payment, a result code of 4013 sends message 4014, and each resume shows the stored expiry time
 * when one is present.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renrarel.AppPrefs;
import cn.renrarel.R;
import cn.renrarel.util.TimeFormatter;

public class MatchmakerArmorAct extends BaseAct implements View.OnClickListener {

	/**
	 * Starts true, so paying is allowed until the checkbox listener first reports an unchecked
	 * box; that listener is the only code that changes it.
	 */
	boolean payEnabled = true;
	private TextView serviceExpiryView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the result code is tested and requestCode is ignored, so any activity started for a
		// result that returns 4013 leads to message 4014.
		if(resultCode == 4013) {
			handler.sendEmptyMessage(4014);
		}
		
	}

	public void onClick(View v) {
		
		if(v.getId() == R.id.back_btn) {
			finish();
		} else if(v.getId() == R.id.armor_service_protocol_tv) {
			
			// The protocol link opens BrowserAct with viewType 6.
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 6);
			startActivity(intent);
			
		} else if(v.getId() == R.id.armor_pay_now_rel) {
			
			// With the box unchecked no payment screen opens and message 4011 goes to the handler
			// instead; the request code 4013 is the same value that onActivityResult tests as a
			// result code.
			if(payEnabled) {
				Intent intent = new Intent(this, PayAct.class);
				intent.putExtra("product_id", 3821);
				intent.putExtra("amount", 1599);
				startActivityForResult(intent, 4013);
			} else {
				handler.sendEmptyMessage(4011);
			}
			
		} else if(v.getId() == R.id.help_btn) {
			
			// The help button and the note view in the next branch open the same BrowserAct page,
			// viewType 9.
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 9);
			startActivity(intent);
			
		} else if(v.getId() == R.id.armor_note_view) {
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 9);
			startActivity(intent);
		}
		
	}
		
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchmaker_armor_v);
		
		// Must be assigned before any click or result arrives, because onClick and
		// onActivityResult both send messages through it.
		handler = new MatchmakerArmorHandler(this);
		
		//Get and set the title
		Button backBtn = (Button)findViewById(R.id.back_btn);
		TextView mainTitle = (TextView)findViewById(R.id.main_title_tv);
		mainTitle.setText("战衣");
		
		Button helpBtn = (Button) findViewById(R.id.help_btn);
		helpBtn.setText("说明");
		
		//Get and bind the protocol
		TextView serviceProtocol = (TextView)findViewById(R.id.armor_service_protocol_tv);
		// The span runs from 0 to the text length, so the whole label is underlined.
		SpannableString mSS = new SpannableString("服务协议");
		mSS.setSpan(new UnderlineSpan(), 0, mSS.length(), 0);
		serviceProtocol.setText(mSS);
		
		RelativeLayout payNowRel = (RelativeLayout) findViewById(R.id.armor_pay_now_rel);
		final CheckBox cb = (CheckBox)findViewById(R.id.armor_accept_protocol_cb);
		
		TextView csNumTxt = (TextView)findViewById(R.id.customer_service_number);
		SpannableString csNumStr = new SpannableString("010 55501234");
		csNumStr.setSpan(new UnderlineSpan(), 0, csNumStr.length(), 0);
		csNumTxt.setText(csNumStr);

		//set listeners
		backBtn.setOnClickListener(this);
		serviceProtocol.setOnClickListener(this);
		payNowRel.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		findViewById(R.id.armor_note_view).setOnClickListener(this);
		
		// Copies the new checked state into payEnabled on every toggle; the checkbox's starting
		// state is not read, so the flag stays true until the first change.
		OnCheckedChangeListener mOCCL = new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
				if(arg1) {
					payEnabled = true;
				} else {
					payEnabled = false;
				}
			}
		};
		cb.setOnCheckedChangeListener(mOCCL);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//Show the service expiry date
		if (!TextUtils.isEmpty(AppPrefs.armorExpireTime)) {
			serviceExpiryView = (TextView)findViewById(R.id.armor_service_title_expiry_time);
			serviceExpiryView.setText("我的服务有效期：" + TimeFormatter.format(AppPrefs.armorExpireTime, "yyyy-MM-dd HH:mm:ss"));
		}
	}

}
