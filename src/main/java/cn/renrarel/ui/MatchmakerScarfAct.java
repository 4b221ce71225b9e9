/*
 * Shows the scarf matchmaker service screen. onCreate builds the title, the help label, the
 * underlined protocol link and the customer service number, and it routes clicks to onClick. A
 * protocol checkbox sets payEnabled. With the flag set, onClick starts PayAct for a result with
 * request code 4013; otherwise it sends message 4011. onActivityResult turns a result code of 4013
 * into message 4014 for the handler, and onResume refreshes the expiry line from the stored scarf
 * expiry time.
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

public class MatchmakerScarfAct extends BaseAct implements View.OnClickListener {
	
	/**
	 * True until the checkbox listener reports the box unchecked; onClick reads it to decide
	 * between paying and message 4011.
	 */
	boolean payEnabled = true;
	private TextView serviceExpiryView;

	public void onClick(View v) {
		if(v.getId() == R.id.back_btn) {
			finish();
		} else if(v.getId() == R.id.scarf_service_protocol_tv) {
			
			Intent intent = new Intent(this, BrowserAct.class);
			// The protocol link opens BrowserAct with viewType 5.
			intent.putExtra("viewType", 5);
			startActivity(intent);
		} else if(v.getId() == R.id.scarf_pay_now_rel) {
			
			if(payEnabled) {
				Intent intent = new Intent(this, PayAct.class);
				// Product 3721 with amount 500 is sent to PayAct, and request code 4013 is the
				// same value that onActivityResult later tests as a result code.
				intent.putExtra("product_id", 3721);
				intent.putExtra("amount", 500);
				startActivityForResult(intent, 4013);
			} else {
				handler.sendEmptyMessage(4011);
			}
		} else if(v.getId() == R.id.help_btn) {
			// The help button and the note view both open BrowserAct with viewType 8.
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 8);
			startActivity(intent);
		} else if(v.getId() == R.id.scarf_note_view) {
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 8);
			startActivity(intent);
		}
	}	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchmaker_scarf_v);
		
		// Assigned before the listeners are set, because both onClick and onActivityResult send
		// messages through it.
		handler = new MatchmakerScarfHandler(this);
		
		Button backBtn = (Button)findViewById(R.id.back_btn);
		TextView mainTitle = (TextView)findViewById(R.id.main_title_tv);
		mainTitle.setText("围脖");

		Button helpBtn = (Button) findViewById(R.id.help_btn);
		helpBtn.setText("说明");
		
		TextView note_view = (TextView) findViewById(R.id.scarf_service_protocol_tv);
		
		RelativeLayout payNowRel = (RelativeLayout) findViewById(R.id.scarf_pay_now_rel);
		final CheckBox cb = (CheckBox)findViewById(R.id.scarf_accept_protocol_cb);
		
		// Underlines the full protocol label, from 0 to its length.
		SpannableString content = new SpannableString("服务协议");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		note_view.setText(content);
		
		TextView csNumTxt = (TextView)findViewById(R.id.customer_service_number);
		SpannableString csNumStr = new SpannableString("010 55501234");
		csNumStr.setSpan(new UnderlineSpan(), 0, csNumStr.length(), 0);
		csNumTxt.setText(csNumStr);

		//set listeners
		backBtn.setOnClickListener(this);
		note_view.setOnClickListener(this);
		payNowRel.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		findViewById(R.id.scarf_note_view).setOnClickListener(this);
		
		// Keeps payEnabled equal to the checkbox's checked state after each toggle.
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
		
		// Evaluated on each resume, so a return from PayAct can show an updated expiry; an empty
		// stored value skips the update.
		if (!TextUtils.isEmpty(AppPrefs.scarfExpireTime)) {
			serviceExpiryView = (TextView)findViewById(R.id.scarf_service_title_expiry_time);
			serviceExpiryView.setText("我的服务有效期：" + TimeFormatter.format(AppPrefs.scarfExpireTime, "yyyy-MM-dd HH:mm:ss"));
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only the result code matters here; requestCode and data are not read.
		if(resultCode == 4013) {
			handler.sendEmptyMessage(4014);
			
		} 


	}

}
