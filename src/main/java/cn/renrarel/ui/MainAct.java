package cn.renrarel.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.R;

/**
 * The older version's hub: a tab screen whose tabs are the older screens (0 recommendations,
 * 1 timeline, 2 mail and messages, 3 discover, 4 member centre). The extra "tab_idx" (or
 * selectTab) picks the tab; pendingTab is the page the mail tab opens on; a tab's screen shows
 * that it is loading through setTabLoading.
 */
public class MainAct extends TabActivity {

	/** Tab screens that registered with the hub. */
	public interface Refreshable {
	}

	public static TabHost tabHost;
	/** The page the mail tab (2) opens on next; -1 none. */
	public static int pendingTab = -1;

	private static final List<Refreshable> listeners = new ArrayList<Refreshable>();
	private static int requestedTab = -1;

	private final ProgressBar[] loading = new ProgressBar[5];

	public static void addListener(Refreshable listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	/** Shows tab index as the current tab, now or when the hub opens. */
	public static void selectTab(int index) {
		requestedTab = index;
		if (tabHost != null) tabHost.setCurrentTab(index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		addTab(0, R.string.old_tab_recommend, RecommendAct.class);
		addTab(1, R.string.old_tab_timeline, TimeLineAct.class);
		addTab(2, R.string.old_tab_mail, MailAndMsgAct.class);
		addTab(3, R.string.old_tab_found, FoundAct.class);
		addTab(4, R.string.old_tab_member, MemberAct.class);
		showRequestedTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showRequestedTab(intent);
	}

	private void showRequestedTab(Intent intent) {
		int index = intent.getIntExtra("tab_idx", requestedTab);
		requestedTab = -1;
		if (index >= 0 && index < loading.length) tabHost.setCurrentTab(index);
	}

	private void addTab(int index, int label, Class<?> screen) {
		LinearLayout indicator = new LinearLayout(this);
		indicator.setOrientation(LinearLayout.VERTICAL);
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 12, 0, 12);
		TextView text = new TextView(this);
		text.setText(label);
		text.setGravity(Gravity.CENTER);
		indicator.addView(text);
		loading[index] = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		loading[index].setVisibility(View.GONE);
		indicator.addView(loading[index]);
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(index)).setIndicator(indicator)
				.setContent(new Intent(this, screen)));
	}

	/** A tab's screen is loading (or done). */
	public void setTabLoading(int index, boolean isLoading) {
		if (index >= 0 && index < loading.length && loading[index] != null) {
			loading[index].setVisibility(isLoading ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabHost == getTabHost()) {
			tabHost = null;
			listeners.clear();
		}
	}
}
