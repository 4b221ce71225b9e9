/*
 * Shows the red line matchmaker service screen and follows the same pattern as the other service
 * screens: onCreate sets up the title, the underlined protocol link and the customer service
 * number, and it registers this activity as the click listener. A protocol checkbox drives
 * payEnabled. onClick reads that flag to start PayAct or send message 5011 to the handler. Unlike
 * the armor and scarf screens, PayAct is started without asking for a result, so the only refresh
 * after payment is the expiry text set in onResume.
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

public class MatchmakerRedLineAct extends BaseAct implements View.OnClickListener {
	
	/**
	 * Gates the pay button; starts true, and only the checkbox listener in onCreate changes it.
	 */
	boolean payEnabled = true;
	private TextView serviceExpiryView;

	public void onClick(View v) {
		
		if(v.getId() == R.id.back_btn) {
			finish();
		} else if(v.getId() == R.id.red_line_service_protocol_tv) {
			
			Intent intent = new Intent(this, BrowserAct.class);
			// The protocol link opens BrowserAct with viewType 4.
			intent.putExtra("viewType", 4);
			startActivity(intent);
		} else if(v.getId() == R.id.red_line_pay_now_rel) {
			
			// Product 3621 with amount 200 is passed to PayAct; with the box unchecked, message
			// 5011 is sent to the handler instead.
			if(payEnabled) {
				Intent intent = new Intent(this, PayAct.class);
				intent.putExtra("product_id", 3621);
				intent.putExtra("amount", 200);
				startActivity(intent);
			} else {
				handler.sendEmptyMessage(5011);
			}
		} else if(v.getId() == R.id.help_btn) {
			// The help button and the note view both open BrowserAct with viewType 7.
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 7);
			startActivity(intent);
		} else if(v.getId() == R.id.red_line_note_view) {
			Intent intent = new Intent(this, BrowserAct.class);
			intent.putExtra("viewType", 7);
			startActivity(intent);
		}
		
	}
		
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchmaker_red_line_v);
		
		// Created before the listeners are set, so the handler exists by the time onClick can send
		// 5011 through it.
		handler = new MatchmakerRedLineHandler(this);
		
		Button backBtn = (Button)findViewById(R.id.back_btn);
		TextView mainTitle = (TextView)findViewById(R.id.main_title_tv);
		mainTitle.setText("红线");
	
		TextView note = (TextView) findViewById(R.id.red_line_service_protocol_tv);
		Button helpbtn = (Button) findViewById(R.id.help_btn);
		helpbtn.setText("说明");
		
		RelativeLayout payNowRel = (RelativeLayout) findViewById(R.id.red_line_pay_now_rel);
		final CheckBox cb = (CheckBox)findViewById(R.id.red_line_accept_protocol_cb);
		
		// Underlines the whole protocol label, from index 0 to its length.
		SpannableString  content = new SpannableString("服务协议");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		note.setText(content);
		
		TextView csNumTxt = (TextView)findViewById(R.id.customer_service_number);
		SpannableString csNumStr = new SpannableString("010 55501234");
		csNumStr.setSpan(new UnderlineSpan(), 0, csNumStr.length(), 0);
		csNumTxt.setText(csNumStr);
		
		//set lisenters.
		backBtn.setOnClickListener(this);
		note.setOnClickListener(this);
		payNowRel.setOnClickListener(this);
		helpbtn.setOnClickListener(this);
		findViewById(R.id.red_line_note_view).setOnClickListener(this);

		// Mirrors the checkbox state into payEnabled on each change, so the flag only goes false
		// after the user unticks the box.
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
		
		// Checked on every resume, so an expiry time stored while another screen was open is shown
		// on return; an empty value leaves the view untouched.
		if (!TextUtils.isEmpty(AppPrefs.redLineExpireTime)) {
			serviceExpiryView = (TextView)findViewById(R.id.red_line_service_title_expiry_time);
			serviceExpiryView.setText("我的服务有效期：" + TimeFormatter.format(AppPrefs.redLineExpireTime, "yyyy-MM-dd HH:mm:ss"));
		}
	}

}
