/*
 * Shows two tabs, each backed by its own activity. The host's own indicators are empty inflated
 * layouts, and the visible tab buttons are two frames in the activity layout. A click on either
 * frame switches the tab and sets the selected state of both buttons by hand. The starting tab
 * comes from the "currenttype" extra: "0" opens the first tab and any other value opens the
 * second.
 */
package cn.renrarel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.renrarel.R;
import p.AppHelper;

public class SpotlightMainAct extends TabActivity implements TabHost.OnTabChangeListener {
	public TabHost tabHost;

	TextView otherTabName, meTabName;
	ImageView otherTabIcon, meTabIcon;
	private FrameLayout otherTab, meTab;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.act_spotlight_main);
		AppHelper vc = new AppHelper();
		tabHost = getTabHost();
		if (tabHost != null) {

			// An empty indicator, so the host draws no tab button of its own; otherTab from the
			// layout is the visible one.
			FrameLayout fl = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator_empty, null);
			otherTab = (FrameLayout) findViewById(R.id.spotlight_other);
			otherTabName = (TextView) otherTab.findViewById(R.id.tab_tv_name);
			otherTabIcon = (ImageView) otherTab.findViewById(R.id.tab_iv_icon);
			otherTabName.setText("聚光灯");
			otherTabIcon.setImageResource(R.drawable.tab_spotother_selector);
			// Selected state is set by hand on both buttons, because these frames are not the
			// host's indicators.
			otherTab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tabHost.setCurrentTab(0);
					otherTabName.setSelected(true);
					otherTabIcon.setSelected(true);
					meTabName.setSelected(false);
					meTabIcon.setSelected(false);
				}
			});
			tabHost.addTab(tabHost.newTabSpec("tab_spotlight_other").setIndicator(fl)
					.setContent(new Intent(this, SpotlightOtherAct.class)));

			FrameLayout fl1 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator_empty, null);
			meTab = (FrameLayout) findViewById(R.id.spotlight_me);
			meTabName = (TextView) meTab.findViewById(R.id.tab_tv_name);
			meTabIcon = (ImageView) meTab.findViewById(R.id.tab_iv_icon);
			meTabName.setText("抢镜头");
			meTabIcon.setImageResource(R.drawable.tab_spotme_selector);
			meTab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tabHost.setCurrentTab(1);
					meTabName.setSelected(true);
					meTabIcon.setSelected(true);
					otherTabName.setSelected(false);
					otherTabIcon.setSelected(false);
				}
			});
			tabHost.addTab(tabHost.newTabSpec("tab_spotlight_me").setIndicator(fl1)
					.setContent(new Intent(this, SpotlightMeAct.class)));
		}

		// "0" shows tab 0; any other value shows tab 1, with the button states set to match.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra("currenttype").equals("0")) {
				tabHost.setCurrentTab(0);
				otherTabName.setSelected(true);
				otherTabIcon.setSelected(true);
				meTabName.setSelected(false);
				meTabIcon.setSelected(false);
			} else {
				tabHost.setCurrentTab(1);

				otherTabName.setSelected(false);
				otherTabIcon.setSelected(false);
				meTabName.setSelected(true);
				meTabIcon.setSelected(true);
			}
		}
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
	}
}
