/*
 * Hosts two tabs, and both run MyChoiceAct: tab 0 with type 1 and tab 1 with type 2. Each tab's
 * indicator is a freshly inflated custom_tabwidget frame. The label, icon and click handling are
 * set on the mychoice and recommend frames found in this activity's own layout, and clicking those
 * frames switches the tab host to index 0 or 1. onCreate starts on tab 0 with its label and icon
 * marked selected. onTabChanged is registered but does nothing.
 */
package cn.renrarel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.renrarel.R;

public class MyChoiceMainAct extends TabActivity implements TabHost.OnTabChangeListener {

	/**
	 * Public, so the two static click listeners can switch tabs through the activity.
	 */
	public TabHost tabHost;
	
	//my choice tab
	private FrameLayout mychoiceTab;
	 
	TextView mychoiceLabel;
	
	ImageView mychoiceIcon;
	 
	//recommend tab
	private FrameLayout recommendTab;
	
	TextView recommendLabel;
	
	ImageView recommendIcon;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.mychoice_main);

		tabHost = getTabHost();
		if (tabHost != null) {
				
			// Custom label
			FrameLayout fl = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.custom_tabwidget, null);
			
			//find the tab and get the objects in it
			mychoiceTab = (FrameLayout)findViewById(R.id.mychoice);
			mychoiceLabel = (TextView)mychoiceTab.findViewById(R.id.tab_text);
			mychoiceIcon = (ImageView)mychoiceTab.findViewById(R.id.tab_icon);
			
			//set the tab icon and text
			mychoiceLabel.setText("我的选择");
			mychoiceIcon.setImageResource(R.drawable.iv_nanshen);
			mychoiceTab.setOnClickListener(new MyChoiceTabClickListener(this));
			Intent intent1 = new Intent(this, MyChoiceAct.class);
			// Type 1 makes MyChoiceAct run in my choice mode, which also loads row details.
			intent1.putExtra("type", 1);
			tabHost.addTab(tabHost.newTabSpec("tab_mychoice")
								.setIndicator(fl)
								.setContent(intent1));
			
			// Custom label
			fl = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.custom_tabwidget, null);
			recommendTab = (FrameLayout)findViewById(R.id.recommend);
			recommendLabel = (TextView)recommendTab.findViewById(R.id.tab_text);
			recommendIcon = (ImageView)recommendTab.findViewById(R.id.tab_icon);
			
			recommendLabel.setText("红娘推荐");
			recommendIcon.setImageResource(R.drawable.iv_shushen);
			recommendTab.setOnClickListener(new RecommendTabClickListener(this));
			Intent intent2 = new Intent(this, MyChoiceAct.class);
			// Type 2 makes MyChoiceAct run in recommend mode.
			intent2.putExtra("type", 2);
			tabHost.addTab(tabHost.newTabSpec("tab_matchrecommend")
									.setIndicator(fl)
									.setContent(intent2));
		}

		// Tab 0 is shown first, so the selected state is set on its label and icon and cleared on
		// the recommend pair; nothing here changes those states when the tab later changes.
		tabHost.setCurrentTab(0);
		mychoiceLabel.setSelected(true);
		mychoiceIcon.setSelected(true);
		recommendLabel.setSelected(false);
		recommendIcon.setSelected(false);
		
		tabHost.setOnTabChangedListener(this);
				
		
	}

	public void onTabChanged(String arg0) {
	}
	
	static class MyChoiceTabClickListener implements android.view.View.OnClickListener {
		private final MyChoiceMainAct act;

		MyChoiceTabClickListener(MyChoiceMainAct act) {
			this.act = act;
		}

		@Override
		public void onClick(android.view.View v) {
			// Index 0 is the my choice tab, the first one added in onCreate.
			act.tabHost.setCurrentTab(0);
		}
	}

	static class RecommendTabClickListener implements android.view.View.OnClickListener {
		private final MyChoiceMainAct act;

		RecommendTabClickListener(MyChoiceMainAct act) {
			this.act = act;
		}

		@Override
		public void onClick(android.view.View v) {
			// Index 1 is the recommend tab, the second one added in onCreate.
			act.tabHost.setCurrentTab(1);
		}
	}
}
