/*
 * Shows the current user's stored visitors in a pull-to-refresh list, adding up to 30 rows per
 * load from VisitorInfo.getVisitors. onResume, pull-to-refresh and load-more all go through
 * loadVisitors, which fills visitors (every row shown) and pageItems (the latest batch) and then
 * sends a numbered message to handler6. The handler then updates the adapter, the empty view and
 * the footer on the main thread. handler6 is also passed to each FavorAdapter. lastUserStamp holds
 * the uid the list was loaded for, so resuming under another account reloads it.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.db.VisitorInfo.Item;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ui.pulltorefresh.PullToRefreshBase;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import util.BitmapUtil;
import p.Logger;

public class MyVisitorsAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener, 
                                                      PullToRefreshBase.OnLoadMoreListener, PullToRefreshBase.OnRefreshListener{

	/**
	 * Passed to every FavorAdapter constructor; the 30-row batch size in loadVisitors is separate
	 * from it.
	 */
	private static int pageSize = 3;
	/**
	 * Bounds of the sublist of stored rows copied by the last load, end exclusive.
	 */
	private int fromIndex = 0;
	private int toIndex = 0;
	private ProgressBar loadingBar;
	private TextView titleView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private TextView emptyView;
	private FavorAdapter adapter;
	/**
	 * Uid the list was last loaded for; onResume compares it with AppConfig.uid.
	 */
	private int lastUserStamp;
	/**
	 * Every row shown so far, in stored order; case 6, openVisitorProfile and refreshAvatarByTag
	 * look items up here.
	 */
	private ArrayList<Item> visitors = new ArrayList<Item>();
	/**
	 * Rows added by the latest load only; case 7 hands just these to the adapter.
	 */
	private ArrayList<Item> pageItems = new ArrayList<Item>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler6 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 and 2 show and hide the loading bar, 3 starts a refresh, 4 and 9 report an empty
			// refresh or load-more, 8 and 7 show a first page or an appended page, 6 marks a
			// greeting as sent, 5 shows the limit dialog, and 102 redraws one avatar.
			switch (msg.what) {
			case 1:
				showLoading();
				break;
			case 2:
				hideLoading();
				break;
			// Refresh found no stored rows; the empty view appears only if nothing is shown,
			// otherwise the old rows stay and a toast reports the failure.
			case 4:
				if(listView != null){
					pullListView.onRefreshComplete();
				}
				if(visitors == null || visitors.size() == 0){
					pullListView.showEmptyView(emptyView);
					return;
				}else{
					pullListView.hideEmptyView(emptyView);
					showToast("获取最新访客失败!");
				}
				break;
			// Load-more result: pageItems was already added to visitors in loadVisitors, so only
			// the new batch goes to the adapter, with true.
			case 7:
				if(pullListView != null)
					pullListView.onLoadMoreComplete(true);
				if(visitors == null)
					return;
				pullListView.hideEmptyView(emptyView);
				if (listView != null) {
					adapter.setItems(pageItems, true);
					adapter.notifyDataSetChanged();
					pullListView.onRefreshComplete();
				}
				break;
			// First page: resetAdapter builds a fresh adapter so no rows from an earlier account
			// or refresh remain, then the footer left by loading is removed.
			case 8:
				if (visitors == null || visitors.size() == 0) {
					pullListView.onRefreshComplete();
					pullListView.showEmptyView(emptyView);
					return;
				}else{
					pullListView.hideEmptyView(emptyView);
					resetAdapter();
					if (adapter != null)
						adapter.setItems(visitors, false);
					if (listView != null) {
						listView.setAdapter(adapter);
						pullListView.onRefreshComplete();
						//初始化完毕后去掉footer
						listView.removeFooterView(pullListView.getFooterView());
					}
				}
				break;
			// Load-more found nothing; onLoadMoreComplete(false) is sent, unlike true in case 7.
			case 9:
				if (pullListView != null) {
					pullListView.onLoadMoreComplete(false);
				}
				if(visitors == null || visitors.size() == 0){
					pullListView.showEmptyView(emptyView);
					return;
				}else{
					pullListView.hideEmptyView(emptyView);
					showToast("没有更多访客失败!");
				}
				break;
			// arg1 is a position in visitors and arg2 the tag of that row's view; an out-of-range
			// position or an off-screen row ends the case quietly.
			case 6:
				int pos = msg.arg1;
				
				Item item = null;
				if (visitors != null && visitors.size() > pos && pos >= 0) {
					item = visitors.get(pos);
				}
				if (item == null) {
					break;
				}
				
				if (TextUtils.isEmpty(item.nickname)) {					
					// A missing nickname is replaced in the stored item itself, so later lookups
					// see the label too.
					item.nickname = (AppConfig.gender == 0) ? "男士" : "女士";
				}
				String tips = "和" + item.nickname + "打了个招呼,请耐心等待回复!";
				showToast(tips);
				int tag = msg.arg2;
				ViewGroup container = (ViewGroup) listView
						.findViewWithTag(tag);
				if (container == null)
					break;
				Button btn = (Button) container.findViewById(R.id.follow_btn);
				btn.setBackgroundResource(R.drawable.btn_gray);
				Drawable drawable = getResources().getDrawable(
						R.drawable.hello_btn_selected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				btn.setCompoundDrawables(drawable, null, null, null);
				btn.setPadding(20, 0, 20, 0);
				btn.setTextColor(getResources().getColor(
						R.color.gray_hello_color));
				break;
			// Sent by onResume; shows the refresh indicator and loads the first page.
			case 3:
				pullListView.setRefreshing();
				loadVisitors(true);
				break;
			case 5:
				showLimitDialog();
				break;
			// arg1 is the visitor uid, which is also the row view's tag.
			case 102:
				int arg1 = msg.arg1;
				refreshAvatarByTag(arg1);
				break;
			}
		};
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favor);
		adjustStatusBarHeight();
		((Button) findViewById(R.id.btn_left)).setOnClickListener(this);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("谁来看过我");
		loadingBar = ((ProgressBar) findViewById(R.id.favor_pb_loading));
		pullListView = (PullToRefreshListView) findViewById(R.id.favor_listview);
		listView = (ListView) pullListView.getRefreshableView();
		pullListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);
		pullListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener) this);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.favor_tv_empty);
		lastUserStamp = AppConfig.uid;
		// The adapter exists before any data so the list can be bound; case 8 replaces it on each
		// refresh.
		adapter = new FavorAdapter(this, handler6, pageSize);
		adapter.setItems(visitors, false);
	}
	
	/**
	 * 动态改变状态栏高度
	 */
	private void adjustStatusBarHeight(){
		// On API 19 and above the ll_bar spacer is shown and sized to the status bar; if the
		// height lookup fails it is set to zero.
		if (Build.VERSION.SDK_INT >= 19) {  
			LinearLayout llBar = (LinearLayout) findViewById(R.id.ll_bar);
			llBar.setVisibility(View.VISIBLE);
	        int statusBarHeight = getStatusBarHeight();
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBar.getLayoutParams();
			params.height = statusBarHeight;
			llBar.setLayoutParams(params);
	     }
	}
	
	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {
		try {
			// Reads the id of the platform's internal status_bar_height dimension by reflection;
			// any exception gives 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when nothing is shown yet, or when AppConfig.uid changed since the last load.
		if (visitors == null || visitors.size() == 0) {
			handler6.sendEmptyMessage(3);
		} else {
			if (lastUserStamp != AppConfig.uid) {
				lastUserStamp = AppConfig.uid;
				handler6.sendEmptyMessage(3);
			}
		}
	}
	
	/**
	 * Reads every stored row at once and takes a slice. Example with 45 rows: refresh takes 0 to
	 * 30, load-more takes 30 to 45 (15 rows), and the next load-more takes 45 to 45, which is
	 * empty.
	 */
	private void loadVisitors(boolean show) {
		handler6.sendEmptyMessage(2);
		setEmptyText("");
		ArrayList<Item> tmp = (ArrayList<Item>) VisitorInfo.getVisitors(MyVisitorsAct.this, AppConfig.uid);
		
		if(tmp.size()>0){
			if(show){
				fromIndex = 0;
				if(tmp.size()>=30){
					toIndex = 30;
				}else{
					toIndex = tmp.size();
				}
				visitors.clear();
				pageItems.clear();
				visitors.addAll(tmp.subList(fromIndex, toIndex));
				pageItems.addAll(tmp.subList(fromIndex, toIndex));
				// First page: both lists are replaced by the same slice.
				handler6.sendEmptyMessage(8);
			}else{
				// The next 30 stored rows after those shown (none once all are shown).
				fromIndex = Math.min(visitors.size(), tmp.size());
				toIndex = Math.min(fromIndex + 30, tmp.size());
				pageItems.clear();
				pageItems.addAll(tmp.subList(fromIndex, toIndex));
				// Rows of the new batch whose uids match the rows at the end of visitors are
				// dropped before appending.
				removeDuplicateItems();
				visitors.addAll(pageItems);
				handler6.sendEmptyMessage(7);
			}
			// An empty batch detaches the load-more listener so the list stops asking; a refresh
			// or a non-empty batch attaches it again.
			if(pageItems.size() == 0){
				pullListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener)null);
			}else{
				pullListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener)this);
			}
		}else{
			setEmptyText("没有访客");
			pullListView.setOnLoadMoreListener((PullToRefreshBase.OnLoadMoreListener)null);
			// 4 for a refresh, 9 for a load-more.
			handler6.sendEmptyMessage(show ? 4 : 9);
		}
		
	}
	
	// drops from the head of pageItems as many items as trailing visitors already shown
	private void removeDuplicateItems(){
		int size = 0;
		boolean equals = false;
		// Walks visitors from the last row backward and counts uid matches against any row of
		// pageItems; if the last visitor has no match, nothing is counted.
		for(int i = visitors.size()-1; i >= 0; i--){
			for(int j = 0; j < pageItems.size(); j++){
				if(visitors.get(i) != null && pageItems.get(j) != null &&
						visitors.get(i).visitorUid == pageItems.get(j).visitorUid){
					equals = true;
					size++;
					break;
				}
			}
			if(equals == false){
				break;
			}
		}
		
		// Each pass removes the current first element, so count rows leave the front; passes
		// beyond the list's length do nothing.
		for(int k = 0; k < size; k++){
			Iterator<Item> iter = pageItems.iterator();
			if(iter.hasNext()){
				iter.next();
				iter.remove();
			}
		}
	}
	
	/**
	 * 显示label
	 * 
	 * @param labelText
	 */
	private void setEmptyText(final String labelText) {
		// Posted rather than set directly so the text changes on the main thread, in order with
		// the messages sent around it.
		handler6.post(new Runnable() {
			@Override
			public void run() {
				emptyView.setText(labelText);
			}
		});

	}

	/**
	 * The list is unbound and the old adapter emptied before a new one is built; case 8 then fills
	 * it and binds it again.
	 */
	private void resetAdapter() {
		if (listView != null)
			listView.setAdapter(null);
		if (adapter != null) {
			adapter.setItems(null, false);
			adapter = null;
		}
		adapter = new FavorAdapter(this, handler6, pageSize);
	}

	// user limit dialog
	private void showLimitDialog(){
		// Gender 0 sends a confirm to BindingPhoneAct, any other value to NewMemSerMailAct.
		if(AppConfig.gender == 0){
			showTwoButtonDialog("提示","您当天的免费打招呼次数已用完，马上免费开通私信包月吧！",
	                "取消", "确定", new ConfirmCallback() {
		         @Override
		         public void onResult(boolean confirm) {
		             if (confirm) {
		            	 startActivity(new Intent(MyVisitorsAct.this,BindingPhoneAct.class));
		             } 
		            }
		         });
		}else{
			showTwoButtonDialog("提示","您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。","取消", "确定", new ConfirmCallback() {
		         @Override
		         public void onResult(boolean confirm) {
		              if (confirm) {
		            	  startActivity(new Intent(MyVisitorsAct.this, NewMemSerMailAct.class));
		              } 
		            }
		         });
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Row views carry the visitor uid as an Integer tag; a click on an untagged view is
		// ignored.
		if (v.getTag() == null)
			return;
		int uid = (Integer) v.getTag();
		openVisitorProfile(uid);
	}
	
	private void openVisitorProfile(int uid){
		BriefInfo bi = new BriefInfo();
		// The last item with a matching uid fills bi; if none matches, an empty BriefInfo is still
		// sent.
		for (int i = 0; i < visitors.size(); i++) {
			Item item = visitors.get(i);
			if (uid == item.visitorUid) {
				bi.uid = item.visitorUid;
				bi.avatar = item.avatar;
				bi.nickname = item.nickname;
			}
		}
		Intent intent = new Intent(this, OtherInfoAct.class);
		intent.putExtra("user_info", bi);
		startActivity(intent);
	}
	
	private void refreshAvatarByTag(int refreshBmpByTag) {
		Logger.debug("MyVisitorsAct", "refreshBmpByTag=" + refreshBmpByTag);
		ViewGroup container = null;
		try {
			// Only rows on screen carry a findable tag; any other row returns early.
			container = (ViewGroup) listView.findViewWithTag(refreshBmpByTag);
		} catch (Exception e) {
		}
		if (container == null) {
			Logger.debug("MyVisitorsAct", "cannot find tag="+refreshBmpByTag);
			return;
		}
		final ImageView avatarView = (ImageView)container.findViewById(R.id.follow_iv_avatar);
		
		int i;
		String avatarUrl = null;
		for (i = 0; i < visitors.size(); i++) {
			int itemUid = visitors.get(i).visitorUid;
			if (refreshBmpByTag == itemUid) {
				avatarUrl =  visitors.get(i).avatar;
				Logger.debug("MyVisitorsAct", "find tag at " + i);
				break;
			}
		}
		// If the uid is not in visitors, avatarUrl stays null and no bitmap is loaded.
		if (i == visitors.size()) {
			Logger.debug("MyVisitorsAct", "cannot find tag in bil");
		}
		Bitmap bmp = null;
		if (!TextUtils.isEmpty(avatarUrl))
			bmp = BitmapUtil.loadBitmap(avatarUrl, iconScale, iconScale);
		if (bmp != null) {	
			final Bitmap source = bmp;
			handler6.post(new Runnable() {
				@Override
				public void run() {
					avatarView.setImageBitmap(BitmapUtil.toRoundCorner(source, 10));
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen hides the loading bar and resets the empty view's text.
		handler6.sendEmptyMessage(2);
		setEmptyText("您还没有关注\n\n还没有喜欢的异性吗？");
	}

	private void hideLoading() {
		if (loadingBar != null)
			loadingBar.setVisibility(View.GONE);
	}
	
	private void showLoading(){
		if (loadingBar != null)
			loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadMore() {
		// Readies the list's footer before the next batch is read.
		pullListView.prepareLoadMore();
		loadVisitors(false);
	}

	@Override
	public void onRefresh() {
		// The empty view is hidden first; case 4 or 8 shows it again if nothing is stored.
		pullListView.hideEmptyView(emptyView);
		loadVisitors(true);
	}
}
