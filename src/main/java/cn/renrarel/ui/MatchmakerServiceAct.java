/*
 * Shows the matchmaker service menu. onCreate sets the title and the underlined customer service
 * number, then points the three service rows and the back button at this activity's onClick. Each
 * row starts its own service screen: the red line, scarf or armor activity. Back finishes this
 * screen.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renrarel.R;

public class MatchmakerServiceAct extends BaseAct implements View.OnClickListener {
	
	private TextView titleView;
	private RelativeLayout redLineLayout;
	private RelativeLayout scarfLayout;
	private RelativeLayout armorLayout;
	private Button backButton;

	public void onClick(View v) {

		// Each service row starts a new activity and leaves this menu on the back stack, so back
		// from a service screen returns here.
		if(v.getId() == R.id.red_line_service_layout) {
			startActivity(new Intent(this, MatchmakerRedLineAct.class));
		} else if(v.getId() == R.id.scarf_service_layout) {
			startActivity(new Intent(this, MatchmakerScarfAct.class));
		} else if(v.getId() == R.id.back_btn) {
			finish();
		} else if(v.getId()== R.id.armor_service_layout){
			startActivity(new Intent(this,MatchmakerArmorAct.class));
		}
		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchmaker_service_c);
		
		titleView = (TextView)findViewById(R.id.main_title_tv);
		// The layouts are kept in fields but are only used here to attach the click listener.
		redLineLayout = (RelativeLayout)findViewById(R.id.red_line_service_layout);
		scarfLayout = (RelativeLayout)findViewById(R.id.scarf_service_layout);
		armorLayout = (RelativeLayout) findViewById(R.id.armor_service_layout);
		backButton = (Button) findViewById(R.id.back_btn);
		
		titleView.setText("红娘服务");
		
		TextView csNumTxt = (TextView)findViewById(R.id.customer_service_number);
		// Underlines the whole number text, from 0 to its length.
		SpannableString csNumStr = new SpannableString("010 55501234");
		csNumStr.setSpan(new UnderlineSpan(), 0, csNumStr.length(), 0);
		csNumTxt.setText(csNumStr);

		//set lisenters.
		redLineLayout.setOnClickListener(this);
		scarfLayout.setOnClickListener(this);
		armorLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

}
