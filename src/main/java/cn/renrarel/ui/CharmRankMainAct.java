package cn.renrarel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.renrarel.R;
import cn.renrarel.util.tool.StatsReporter;

public class CharmRankMainAct extends TabActivity  implements TabHost.OnTabChangeListener{
	public TabHost tabHost;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rank_main);
		new StatsReporter();
		//设置tabhost
		tabHost = getTabHost();
		if(tabHost!=null){

			RelativeLayout tab1;
			RelativeLayout tab2;
			// Both the tab layout and the button inside it switch tabs, so a tap on either one
			// selects the tab.
			tab1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_rank_tab1,null);

			Button btn1 = (Button) tab1.findViewById(R.id.tab_button1);
			tab1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tabHost.setCurrentTab(0);				

				}
			});

			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tabHost.setCurrentTab(0);					

				}
			});
			Intent intent = new Intent(CharmRankMainAct.this,CharmRankAct.class);
			// The two tabs host the same activity and differ only in the "type" extra, which is 0
			// here and 1 for the second tab.
			intent.putExtra("type", 0);
			tabHost.addTab(tabHost.newTabSpec("tab_week").setIndicator(tab1).setContent(intent));


			tab2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_rank_tab2,null);
			Button btn2 = (Button) tab2.findViewById(R.id.tab_button2);
			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tabHost.setCurrentTab(1);

				}
			});
			tab2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tabHost.setCurrentTab(1);
				}
			});
			Intent intent2 = new Intent(CharmRankMainAct.this,CharmRankAct.class);
			intent2.putExtra("type", 1);
			tabHost.addTab(tabHost.newTabSpec("tab_month").setIndicator(tab2).setContent(intent2));

		}
		tabHost.setCurrentTab(0);
		// The listener is registered after the first tab is selected, so that initial selection
		// never reaches onTabChanged.
		tabHost.setOnTabChangedListener(this);
	}
	
	@Override
	public void onTabChanged(String arg0) {

	}
}
