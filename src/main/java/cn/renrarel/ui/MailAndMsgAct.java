package cn.renrarel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The older version's mail tab (tab 2 of MainAct), which no file held: a tab screen whose pages
 * are the mail contacts MailAct (page 0) and the like and comment notices FavorMailAct (page 1).
 * MainAct.pendingTab, when set (a pushed chat sets 1), picks the page it opens on.
 */
public class MailAndMsgAct extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("mail").setIndicator("私信").setContent(new Intent(this, MailAct.class)));
		tabHost.addTab(tabHost.newTabSpec("msg").setIndicator("消息").setContent(new Intent(this, FavorMailAct.class)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainAct.pendingTab >= 0) getTabHost().setCurrentTab(MainAct.pendingTab);
		MainAct.pendingTab = -1;
	}

	/** MailAct blacklisted contacts: the hub's mail tab is done loading them. */
	public void refreshMainTab() {
		if (getParent() instanceof MainAct) {
			((MainAct) getParent()).setTabLoading(2, false);
		}
	}
}
