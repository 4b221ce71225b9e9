/*
 * Lists the gifts the user has received in a pull-to-refresh list, loading them from the server in
 * pages of 30. loadGifts sends a GiftRequest, and its callback updates giftList (everything
 * loaded), pageGifts (the latest page) and offset, then posts a code to uiHandler. On the main
 * thread, uiHandler rebuilds or extends GiftAdapter. A pull or a reload replaces the list from the
 * first page, while reaching the last item asks for the next page at offset. onResume reloads when
 * the list is empty or AppConfig.versionCode has changed, and the refresh button starts a mail
 * fetch and disables itself until code 3 arrives.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.TimeoutReceiver;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.LiveGiftInfo;
import cn.renrarel.ui.pulltorefresh.PullToRefreshBase;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

import com.squareup.picasso.Picasso;

import api.GiftRequest;
import api.GiftResponse;

import p.Logger;

import d.NetRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class LiveGiftAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemListener, PullToRefreshBase.OnRefreshListener
{
	private ListView giftListView;
	private ImageView refreshButton;
	private TextView emptyView;
	
	private ProgressBar progressBar;
	
	private PullToRefreshListView pullRefreshList;
	
	private AnimationScaler giftAnimation;

	/**
	 * Read once when the activity is constructed. Rows without a nickname show a label chosen from
	 * it.
	 */
	private int userGender = AppConfig2.getInstance().getGender();
	/**
	 * Compared with AppConfig.versionCode in onResume. A change triggers a reload and is recorded
	 * here.
	 */
	private int lastVersionCode;

	private GiftAdapter adapter;

	private GiftRequest giftRequest;
	private ArrayList<LiveGiftInfo> giftList = new ArrayList<LiveGiftInfo>();
	/**
	 * The page most recently added. After a load-more this is the response list itself, trimmed by
	 * removeDuplicateGifts.
	 */
	private ArrayList<LiveGiftInfo> pageGifts = new ArrayList<LiveGiftInfo>();

	/**
	 * True between startRefreshing and stopRefreshing. While it is true the refresh button is
	 * disabled.
	 */
	private boolean refreshing = false;

	/**
	 * Message codes: 2 redraws, 3 shows a toast if offline and ends refreshing, 4 starts
	 * refreshing, 5 reloads, 6 or 8 report a refresh, 7 or 9 report a load-more. A network
	 * failure sends 8 during a refresh and 9 during a load-more.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 3:
				if (!Net.connected) {
					Toast toast = Toast.makeText(LiveGiftAct.this, "网络不通。请检查手机是否联网。", Toast.LENGTH_SHORT);

					// Relies on the default toast layout, whose first child is a TextView; a text
					// toast has no view of its own from Android 11 (API 30) on.
					if (toast.getView() != null) {
					TextView v = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
					v.setTextSize(22);
					v.setGravity(Gravity.CENTER);
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

				stopRefreshing();
				break;
			case 4:
				startRefreshing();
				break;
			case 5:
				// 重新加载
				pullRefreshList.onRefreshComplete();
				loadGifts(true);
				break;
			// An empty giftList turns off load-more and shows the empty view instead of the list.
			case 6:
				// 刷新成功
				if (giftList == null || giftList.size() == 0) {
					pullRefreshList.onLoadComplete();
					pullRefreshList.disableLoadMore();
					pullRefreshList.showEmptyView(emptyView);
					return;
				} else {
					pullRefreshList.hideEmptyView(emptyView);
					// The adapter is rebuilt from the whole giftList and reattached. Because of
					// this, code 6 also serves a load-more that returned an empty page.
					resetAdapter();
					
					if (adapter != null)
					{
						adapter.updateGifts(giftList, false);
					}
					if (giftListView != null) {
						giftListView.setAdapter(adapter);
						pullRefreshList.onLoadComplete();
					}
				}
				break;
			case 8:
				// 刷新失败
				if (giftListView != null) {
					pullRefreshList.onLoadComplete();
				}

				if (giftList == null || giftList.size() == 0) {
					pullRefreshList.onLoadComplete();
					pullRefreshList.disableLoadMore();
					pullRefreshList.showEmptyView(emptyView);
					return;
				} else {
					pullRefreshList.hideEmptyView(emptyView);
				}
				showToast("获取我关注的人失败!");
				break;
			case 7:
				// 加载更多成功
				if (pullRefreshList != null) {
					pullRefreshList.setLoadingMore(true);
				}

				if (giftList == null) {
					pullRefreshList.onLoadComplete();
					pullRefreshList.disableLoadMore();
					pullRefreshList.showEmptyView(emptyView);
					return;
				} else {
					pullRefreshList.hideEmptyView(emptyView);
				}

				// An empty page hides the footer instead of appending anything. A page can also be
				// empty because every one of its items was a duplicate.
				if (pageGifts == null || pageGifts.size() == 0) {
					if (pullRefreshList != null) {
						pullRefreshList.onLoadComplete();
						pullRefreshList.hideFooter();
						adapter.notifyDataSetChanged();
					}
					return;
				} else {
					if (giftListView != null) {
						// Appends only the new page to the adapter, because giftList already holds
						// it as well.
						adapter.updateGifts(pageGifts, true);
						adapter.notifyDataSetChanged();
						pullRefreshList.onLoadComplete();
					}
				}
				break;
			case 9:
				// 加载更多失败
				if (pullRefreshList != null) {
					pullRefreshList.setLoadingMore(false);
				}
				showToast("获取更多我关注的人失败!");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Read by loadGifts only when giftList is non-empty and a load-more is asked for.
	 */
	private int offset = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_mygift);
		adjustStatusBar();

		giftAnimation = (AnimationScaler) findViewById(R.id.gift_animation);

		lastVersionCode = AppConfig.versionCode;

		initViews();
	}

	private void initViews()
	{
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("收到的礼物");
		View backView = findViewById(R.id.btn_left);
		backView.setOnClickListener(this);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.lv_mygift);
		giftListView = (ListView) pullRefreshList.getRefreshableView();
		giftListView.setOnItemClickListener(this);
		pullRefreshList.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) this);
		pullRefreshList.setOnLastItemListener((PullToRefreshBase.OnLastItemListener) this);

		adapter = new GiftAdapter(this);
		adapter.updateGifts(giftList, false);

		emptyView = (TextView) findViewById(R.id.mygift_tv_empty);
		refreshButton = (ImageView) findViewById(R.id.refresh_act_mail);
		refreshButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		progressBar.setVisibility(View.GONE);

		// Posting 3 here shows the offline toast at once if there is no connection, and leaves the
		// refresh button enabled.
		uiHandler.sendEmptyMessage(3);
	}

	private void adjustStatusBar()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);

			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_bar.getLayoutParams();
			layoutParams.height = statusBarHeight;
			ll_bar.setLayoutParams(layoutParams);
		}
	}

	private int getStatusBarHeight()
	{
		try
		{
			// Reflection on the internal dimen class finds the status bar height resource. Any
			// exception returns 0, and the spacer strip collapses.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty list always reloads through code 5. That code closes any open pull header
		// before starting a fresh first-page load.
		if (giftList == null || giftList.size() == 0) {
			uiHandler.sendEmptyMessage(5);
		} else {

			if (lastVersionCode != AppConfig.versionCode) {
				lastVersionCode = AppConfig.versionCode;
				uiHandler.sendEmptyMessage(5);
			}

		}

	}

	private void resetAdapter() {
		if (giftListView != null) {
			// Detaches the list first, then empties and drops the old adapter. The fresh adapter
			// holds nothing until case 6 fills it.
			giftListView.setAdapter(null);
		}

		if (adapter != null) {
			adapter.updateGifts(null, false);
			adapter = null;
		}

		adapter = new GiftAdapter(this);
	}

	@Override
	public void onLastItem()
	{
		// Marks the footer as loading before asking for the next page.
		pullRefreshList.startLoadMore();
		loadGifts(false);
	}

	@Override
	public void onRefresh()
	{
		pullRefreshList.hideEmptyView(emptyView);
		loadGifts(true);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_left)
		{
			finish();
		}
		else if (v.getId() == R.id.refresh_act_mail)
		{
			refreshButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Disables the button now. The runnable posted below sends 3 after a second, which
			// enables the button again. A second click first removes any pending runnable through
			// startRefreshing.
			startRefreshing();
			uiHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					progressBar.setVisibility(View.GONE);
					refreshButton.setVisibility(View.VISIBLE);
				}
			}, 1000);
			
			TimeoutReceiver.receiveMailNow(this);
			uiHandler.postDelayed(refreshRunnable, 1000);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions past the end of giftList are ignored.
		if (giftList.size() <= position)
		{
			return;
		}
		
		LiveGiftInfo info = giftList.get(position);
		BriefInfo uinfo = new BriefInfo();
		// uid is held as a string and parsed here, so a non-numeric uid throws
		// NumberFormatException. The sex passed on is the opposite of AppConfig.gender: 1 gives 0,
		// and any other value gives 1.
		uinfo.uid = Integer.valueOf(info.uid);
		uinfo.nickname = info.nickname;
		uinfo.sex = AppConfig.gender == 1 ? 0 : 1;
		Intent intent = new Intent(LiveGiftAct.this, OtherInfoAct.class);
		intent.putExtra("user_info", uinfo);
		startActivity(intent);
	}
	
	private void loadGifts(final boolean refresh) {
		// Only the latest request is kept: the earlier one is cancelled before a new one replaces
		// it.
		if (giftRequest != null) {
			giftRequest.cancel();
		}

		giftRequest = new GiftRequest(this);
		giftRequest.pageSize = 30;
		// A refresh, or a load-more while the list is empty, asks for the first page with the same
		// start index. Otherwise paging resumes at offset.
		if (refresh) {
			giftRequest.startIndex = -9999999;
		} else {
			if (giftList == null || giftList.size() == 0) {
				giftRequest.startIndex = -9999999;
			} else {
				giftRequest.startIndex = offset;
			}
		}

		giftRequest.setListener(new NetRequest.RequestListener() {

			@Override
			public void onSuccess(NetRequest request) {
				GiftResponse response = (GiftResponse) request.getResponse();
				if (response.getCode() == 200)
				{
					ArrayList<LiveGiftInfo> tmpLiveGifts = response.getGifts();

					// A successful refresh sets offset to 30, and each successful load-more adds
					// 30, even for an empty page. After a refresh, load-mores request 30, then 60,
					// then 90.
					if (refresh) {
						offset = 30;
					} else {
						offset = offset + 30;
					}

					// An empty page removes the last-item listener, so reaching the end no longer
					// asks for more until a later non-empty answer sets it again. Code 6 then
					// redraws from the existing giftList.
					if (tmpLiveGifts == null || tmpLiveGifts.size() == 0) {
						pullRefreshList.setOnLastItemListener(null);
						uiHandler.sendEmptyMessage(6);
					} else {
						pullRefreshList.setOnLastItemListener((PullToRefreshBase.OnLastItemListener) LiveGiftAct.this);
					}

					if (tmpLiveGifts != null && tmpLiveGifts.size() > 0) {
						Logger.info("LiveGiftAct", "onResponse size = " + tmpLiveGifts.size());

						if (refresh) {
							giftList.clear();
							pageGifts.clear();
							giftList.addAll(tmpLiveGifts);
							pageGifts.addAll(tmpLiveGifts);
							uiHandler.sendEmptyMessage(6);
						} else {
							// pageGifts and tmpLiveGifts are now the same list. The items trimmed
							// from pageGifts are therefore also left out of giftList.
							pageGifts = tmpLiveGifts;
							removeDuplicateGifts();
							giftList.addAll(tmpLiveGifts);
							uiHandler.sendEmptyMessage(7);
						}
					}

					// Checked again after trimming, so a page made only of duplicates also stops
					// further load-mores.
					if (tmpLiveGifts == null || tmpLiveGifts.size() == 0 || pageGifts.size() == 0) {
						pullRefreshList.setOnLastItemListener(null);
					} else {
						pullRefreshList.setOnLastItemListener((PullToRefreshBase.OnLastItemListener) LiveGiftAct.this);
					}
				} else {
					// A non-200 code posts the same failure codes as onFailure.
					if (refresh) {
						uiHandler.sendEmptyMessage(8);
					} else {
						uiHandler.sendEmptyMessage(9);
					}
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				uiHandler.sendEmptyMessage(refresh ? 8 : 9);
			}

		});
		giftRequest.execute();
	}

	/**
	 * Walks giftList from its end and counts the entries that match any page item by both time and
	 * uid. It then removes that many items from the front of pageGifts, whichever items they are.
	 * Because bIsSame is never reset, the walk stops early only when the last entry has no match;
	 * once one matches, every earlier entry is checked too. Example: giftList [A, B, C] and page
	 * [C, D, E], with only C matching, gives a count of 1, so the page becomes [D, E].
	 */
	private void removeDuplicateGifts() {
		int removeMailsCount = 0;
		boolean bIsSame = false;
		int i = giftList.size() - 1;
		for (; i >= 0; i--) {
			for (int j = 0; j < pageGifts.size(); j++) {
				// Null entries on either side never count as matches.
				if (giftList.get(i) != null && pageGifts.get(j) != null) {
					if (giftList.get(i).time.equals(pageGifts.get(j).time) && giftList.get(i).uid.equals(pageGifts.get(j).uid)) {
						removeMailsCount++;
						bIsSame = true;
						break;
					}
				}
			}
			if (!bIsSame) {
				break;
			}
		}

		// A fresh iterator on each pass removes the current first element. Once pageGifts is
		// empty, the remaining passes do nothing.
		for (int t = 0; t < removeMailsCount; t++) {
			Iterator<LiveGiftInfo> iterator = pageGifts.iterator();
			if (iterator.hasNext()) {
				iterator.next();
				iterator.remove();
			}
		}
	}

	private void stopRefreshing() {
		uiHandler.removeCallbacks(refreshRunnable);
		refreshing = false;
		updateRefreshButton();
	}

	private void startRefreshing() {
		// Drops any pending delayed 3, so an earlier click cannot enable the button before this
		// refresh ends.
		uiHandler.removeCallbacks(refreshRunnable);
		refreshing = true;
		updateRefreshButton();
	}

	private void updateRefreshButton() {
		if (refreshing) {
			refreshButton.setEnabled(false);
		} else {
			refreshButton.setEnabled(true);
		}
	}

	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			uiHandler.sendEmptyMessage(3);
		}

	};

	private class GiftAdapter extends BaseAdapter {
		private ArrayList<LiveGiftInfo> gifts = new ArrayList<LiveGiftInfo>();

		private Context context;

		public GiftAdapter(Context context) {
			this.context = context;
		}

		/**
		 * pull set to true appends to the current rows, and false replaces them. A null list
		 * counts as empty, so updateGifts(null, false) clears the adapter.
		 */
		public void updateGifts(ArrayList<LiveGiftInfo> gifts, boolean pull) {
			if (gifts == null) {
				gifts = new ArrayList<LiveGiftInfo>();
			}
			
			if (!pull)
			{
				this.gifts.clear();
			}
			
			this.gifts.addAll(gifts);
		}

		@Override
		public int getCount() {
			return gifts != null ? gifts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused, but their child views are looked up
				// again on every call.
				convertView = LayoutInflater.from(context).inflate(R.layout.livegift_item, null);
			}
			LiveGiftInfo di = gifts.get(position);
			ImageView imgId = (ImageView) convertView.findViewById(R.id.live_img);

			TextView name = (TextView) convertView.findViewById(R.id.live_tv_name);
			TextView num = (TextView) convertView.findViewById(R.id.live_tv_num);
			TextView date = (TextView) convertView.findViewById(R.id.live_tv_date);
			TextView nickname = (TextView) convertView.findViewById(R.id.live_tv_nickname);

			if (!TextUtils.isEmpty(di.imgurl)) {
				Picasso.with(LiveGiftAct.this).load(di.imgurl).into(imgId);
			}
			name.setText(di.giftname);
			num.setText("x" + di.number);
			date.setText(di.time);
			if (!TextUtils.isEmpty(di.nickname))
			{
				nickname.setText(di.nickname);
			}
			else
			{
				// Without a nickname, the row shows a label picked by userGender: 1 gives one
				// label, and any other value gives the other.
				nickname.setText(userGender == 1 ? "女士" : "男士");
			}
			
			return convertView;
		}
	}

}
