/*
 * Shows a two-column list of recommended users with pull-to-refresh and paging when the last row
 * becomes visible. Network callbacks from requestSpotlights update the shared items and
 * pendingItems lists, then send a message code to MessageHandler, which rebuilds or updates the
 * adapter and list view. A full load uses the firstNo sequence and replaces the lists, while
 * paging uses nextNo and adds only the users not already shown. onResume triggers a reload when
 * the list is empty or AppConfig.stamp has changed since the last load.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.ds.RecommendUser;
import cn.renrarel.ui.pulltorefresh.PullToRefreshBase;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

import d.NetRequest;
import api.SpotlightListRequest;
import api.SpotlightListResult;

import java.util.ArrayList;
import java.util.Iterator;

import util.BitmapUtil;
import p.Logger;

@SuppressLint("HandlerLeak")
public class SpotlightOtherAct extends BaseAct implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener{

	/**
	 * Every UI update goes through these message codes: 2513 starts a full load, 2511 and 2515
	 * report a loaded first page or further page, 2514 and 2516 report a failed first page or
	 * further page, and 102 asks for an avatar to be drawn.
	 */
	private class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// spotlights loaded
			case 2511: {
				if(items == null){
					refreshListView.a(emptyView);
					return;
				}
				refreshListView.b(emptyView);
				
				// A full load swaps in a new adapter holding the whole items list, rather than
				// updating the old adapter.
				rebuildAdapter();
				if(adapter != null){
					adapter.setItems(items, false);
				}
				if(listView != null){
					listView.setAdapter(adapter);
					refreshListView.onRefreshComplete();
					listView.removeFooterView(refreshListView.i());
				}
				break;
			}
			// refresh failed
			case 2514:
				if(refreshListView != null){
					refreshListView.onRefreshComplete();
					refreshListView.d(false);
				}
				if(items == null || items.size() == 0){
					refreshListView.a(emptyView);
					return;
				}
				refreshListView.b(emptyView);
				showToast("获取聚光灯失败!");
				break;
			// more spotlights loaded
			case 2515:
				if(refreshListView != null){
					refreshListView.d(true);
				}
				if(items == null || items.size() == 0){
					refreshListView.a(emptyView);
					
					return;
				}
				refreshListView.b(emptyView);
				if(listView != null){
					// Only the newly added page is passed with the true flag, and
					// notifyDataSetChanged then redraws the rows the view already shows.
					adapter.setItems(pendingItems, true);
					adapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				}
				
				break;
			// loading more failed
			case 2516:
				if(refreshListView != null){
					refreshListView.onRefreshComplete();
					refreshListView.d(false);
				}
				showToast("获取更多聚光灯失败!");
				break;
			// (re)load the spotlights
			case 2513:{
				refreshListView.f();
				
				requestSpotlights(true, 2511);
				break;
			}
			// avatar ready, arg1 is the user's uid
			case 102: {
				// arg1 carries the uid, which is boxed to an Integer tag when loadAvatar looks up
				// the row view.
				int tag = msg.arg1;
				loadAvatar(tag);
			}	
				break;
			default:
				break;
			}
		}
	}
		
	/**
	 * Finds the row whose view tag equals the uid, looks up that user's avatar URL in items and
	 * sets the decoded bitmap on the row's icon. If the row is off screen, the uid is not in items
	 * or the URL is empty, the icon is left unchanged.
	 */
	void loadAvatar(int tag){ 
		ViewGroup layout = null;
		try{
			layout = (ViewGroup)listView.findViewWithTag(tag);
		}catch(Exception e){
			
		}
		if(layout == null){
			Logger.debug("SpotlightOtherAct", "cannot find tag="+tag);
			return;
		}
		
		String url = null;
		ImageView iv_avatar = (ImageView) layout.findViewById(R.id.spotother_grid_item_icon);
		int i = 0;
		for(i=0;i<items.size();i++){
			if(tag == items.get(i).uid){
				url = items.get(i).avatar;
				break;
			}
		}
		// The index only equals size when the loop ran to the end without a match, so url stays
		// null and no bitmap is loaded.
		if(i == items.size()){
			Logger.debug("SpotlightOtherAct", "cannot find tag in bil");
		}
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(url)){
			bitmap = BitmapUtil.loadBitmap(url, halfWidth, contentWidth);
		}
		if(bitmap != null){
			iv_avatar.setImageBitmap(bitmap);
		}
	}
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View emptyView;

	private FaceGridAdapter adapter;
	
	private SpotlightListRequest request;	
	private ArrayList<RecommendUser> items = new ArrayList<RecommendUser>();
	private ArrayList<RecommendUser> pendingItems = new ArrayList<RecommendUser>();
	
	/**
	 * Sequence sent for a first-page load, while nextNo is the sequence of the page after the last
	 * one received.
	 */
	private int firstNo = -9999999;
	private int nextNo = -1;
	private boolean loaded = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_spotlight_other);
		
		TextView tv_title = (TextView) findViewById(R.id.spot_tv_title);
		if(AppConfig.sex == 0){
			tv_title.setText("帅哥聚光灯");
		}else{
			tv_title.setText("美女聚光灯");
		}
		findViewById(R.id.spot_btn_right).setOnClickListener(this);
		findViewById(R.id.spot_btn_left).setOnClickListener(this);
		handler = new MessageHandler();
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.recommend_lv_list);
		listView = (ListView) refreshListView.getRefreshableView(); 
		listView.setDividerHeight(0);
		refreshListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener)this);
		refreshListView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener)this);
		emptyView = LayoutInflater.from(this).inflate(R.layout.rec_listview_empty, null);
		
		// The adapter gets the handler so that it can send code 102 back to MessageHandler when an
		// avatar should be drawn.
		adapter = new FaceGridAdapter(this,handler, 1, halfWidth, contentWidth);
		adapter.setItems(items, false);
		adapter.setColumns(2,halfWidth, contentWidth);
		// Records the stamp used for this load, so onResume can detect a later change and reload.
		lastStamp = AppConfig.stamp;
		
		Net.check(this);
		if(!Net.available){
			handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					showToast("网络不给力。请您检查手机是否联网。或者过几分钟再试一下。");
				}
			}, 500);
		}
	}
	
	/**
	 * Sends one list request and reports its result as the what code on success, or as 2514 or
	 * 2516 on failure, depending on refresh. Any request still running is cancelled first, so only
	 * the latest one can deliver a result.
	 */
	private void requestSpotlights(boolean refresh, final int what){
		// 根据何种状态，得到不同的请求No
		if(request != null){
			request.cancel();
			request = null;
		}
		request = new SpotlightListRequest(SpotlightOtherAct.this);
		request.setType(1);
		if(refresh){
			request.seq = firstNo;
		}else{
			// Paging with nothing loaded falls back to the first-page sequence.
			if(items == null || items.size() == 0){
				request.seq = firstNo;
				loaded = false;
			}else{
				request.seq = nextNo;
				loaded = true;
			}			
		}
		request.setListener(new NetRequest.RequestListener(){
			@Override
			public void onSuccess(NetRequest request) {
				SpotlightListResult result = (SpotlightListResult)request.getResult();
				Logger.info("SpotlightOtherAct","===="+result.getMessage());
				if(result.getCode() == 200){
					ArrayList<RecommendUser> list = result.getList();
					if(list != null){
						if(list.size() != 0){
							// The next page starts just past the last received entry, for example
							// a last no of 40 gives nextNo 41. An empty page leaves nextNo
							// unchanged.
							nextNo  = list.get(list.size()-1).no + 1;
						}
						if(refresh){
							items.clear();
							pendingItems.clear();
							items.addAll(list);
							pendingItems.addAll(list);
						}else{
							// pendingItems is replaced by the received list, and removeDuplicates
							// then trims the users that already appear at the tail of items before
							// the rest are appended.
							pendingItems = list;
							removeDuplicates();
							
							items.addAll(pendingItems);
						}
						
						
						// An empty page detaches the last-item listener, so scrolling stops
						// requesting pages until a later non-empty response attaches it again.
						if(list.size() == 0){
							refreshListView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener)null);
						}else{
							refreshListView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener)SpotlightOtherAct.this);
						}
							
						// If the code is 200 but the list is null, no message is sent at all.
						handler.sendEmptyMessage(what);
					}
				}else{
					if(refresh){
						handler.sendEmptyMessage(2514);
					}else{
						handler.sendEmptyMessage(2516);
					}
				}
			}
			@Override
			public void onFailure(NetRequest request) {
				if(refresh){
					handler.sendEmptyMessage(2514);
				}else{
					handler.sendEmptyMessage(2516);
				}
			}
		});	
		Logger.debug("SpotlightOtherAct", "doRequest ");
		request.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when nothing is shown yet, or when AppConfig.stamp differs from the stamp
		// recorded at the last load.
		if(items == null || items.size() == 0){
			handler.sendEmptyMessage(2513);
		}else if(lastStamp != AppConfig.stamp){
			lastStamp = AppConfig.stamp;
			handler.sendEmptyMessage(2513);
		}
	}
	
	private int lastStamp;
	
	@Override
	public void onRefresh() {
		refreshListView.b(emptyView);
		
		requestSpotlights(true, 2511);
	}
	public void rebuildAdapter(){
		if(listView != null){
			listView.setAdapter(null);
		}
		if(adapter != null){
			adapter.setItems(null, false);
			adapter.clear();
			adapter = null;
		}
		adapter = new FaceGridAdapter(this,handler, 1, halfWidth, contentWidth);
		adapter.setColumns(2,halfWidth, contentWidth);
	}
	@Override
	public void onLastItemVisible() {
		Logger.info("SpotlightOtherAct", "onLastItemVisible");
		refreshListView.j();
		
		requestSpotlights(false, 2515);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.spot_btn_left){
			finish();
		}
	}
	
	// Drops from the head of pendingItems as many entries as were found again among the loaded items
	private void removeDuplicates(){
		int removeNum = 0;

		boolean found = false;
		
		for(int i = items.size() - 1; i >= 0; i--){
			found = false;
			for(int j = 0; j < pendingItems.size(); j++){
				if(items.get(i) != null && pendingItems.get(j) != null){
					if(items.get(i).uid == pendingItems.get(j).uid){
						removeNum++;
						found = true;
						break;
					}
				}
			}
			if(!found){
				break;
			}
		}

		for(int i = 0; i < removeNum; i++){
			for (Iterator<RecommendUser> iter = pendingItems.iterator(); iter.hasNext();) {
				iter.next();
				iter.remove();
				break;
			}
		}
	}
}
