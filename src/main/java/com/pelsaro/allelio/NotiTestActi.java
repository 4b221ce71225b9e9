/*
 * Shows an activity whose entire content is a single button labelled "发送", built in code instead
 * of from a layout, with a click listener attached after the view is set.
 */
package com.pelsaro.allelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NotiTestActi extends Activity {

	private int notifiId = 0;
	private int sum = 0;
	
	private Button sendBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBtn = new Button(this);
		sendBtn.setText("发送");
		setContentView(sendBtn);
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
