/*
 * Lists nearby people in a pull-to-refresh list, fetches their avatars in the background and lets
 * the user open a profile or send a fixed greeting. A search (message 1043) runs NearPersonTask,
 * whose listener sorts the users by distance into searchResults. loadNextPage then cuts up to ten
 * of them at a time into pageList, and the handler either replaces nearList with that page (first
 * page of a search, 1035) or appends it (1034). The adapter draws nearList, so each change is
 * followed by searchDone, which redraws and ends the loading state. loadingMore blocks load-more
 * requests while work is pending, and allLoaded records that searchResults is used up.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.CurrentUser;
import cn.renrarel.R;
import cn.renrarel.db.GreetRecordDb;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.event.UpdateEvent;
import cn.renrarel.task.NearPersonTask;
import d.HelloRequest;
import cn.renrarel.ui.pulltorefresh.OnLoadMoreListener;
import cn.renrarel.ui.pulltorefresh.OnRefreshListener;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;
import cn.renrarel.util.BitmapCache;
import cn.renrarel.util.PushListener;
import cn.renrarel.util.PushSender;
import util.DateUtil;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NearPersonAct extends BaseAct implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

	TextView footerText;
	PullToRefreshListView pullListView;
	View footerView;
	/**
	 * The page just cut from searchResults; loadNextPage clears it on every call, so the handler
	 * must have taken it into nearList before the next call.
	 */
	ArrayList pageList;
	/**
	 * Every user of the last search, sorted by distance; replaced as a whole on each successful
	 * search.
	 */
	ArrayList searchResults;
	/**
	 * The rows the adapter shows and the source for clicks and avatar paths; it grows one page at
	 * a time.
	 */
	ArrayList nearList;
	NearPersonAdapter adapter;
	/**
	 * Set when a search starts and cleared by the first page it yields, so that page replaces
	 * nearList instead of being appended.
	 */
	boolean pendingGreet = false;
	/**
	 * True while a search or delayed page is pending; onLoadMore does nothing while it is set, and
	 * searchDone clears it.
	 */
	boolean loadingMore = false;
	/**
	 * Set once loadNextPage finds searchResults used up; the next call then starts a new search
	 * instead of showing the end footer again.
	 */
	private boolean allLoaded = false;
	private PointF touchStart = new PointF();

	/*
	 * 刷新(显示进度条)
	 */
	ImageButton refreshButton;
	ProgressBar loadingBar;
	NearPersonTask nearPersonTask;
	/**
	 * Uid of the last clicked person; the adapter marks that row activated, and -1 matches no row.
	 */
	public int selectedUserId = -1;
	/**
	 * Index in searchResults of the next user to show; each new search resets it to 0.
	 */
	int loadedCount = 0;
	private HelloRequest sendGreetTask;
	/**
	 * The user the list was loaded for; onResume reloads when CurrentUser.userId differs.
	 */
	private int lastUserId;
	ListView listView;

	/**
	 * The refresh button swaps itself for the progress bar and starts a new search; searchDone
	 * swaps them back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_refresh:
			loadingMore = true;
			refreshButton.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(1043);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_person);
		// The handler must exist before onResume, which sends 1043 on the first start because
		// nearList is still empty.
		handler = new NearPersonHandler(this, (byte) 0);
		refreshButton = (ImageButton) findViewById(R.id.ib_refresh);
		((TextView) findViewById(R.id.tv_head)).setText("附近");
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_lv_near_list);
		listView = (ListView) pullListView.getRefreshableView();
		pullListView.setOnRefreshListener((OnRefreshListener) this);
		pullListView.setOnLoadMoreListener((OnLoadMoreListener) this);
		listView.setOnTouchListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		LayoutInflater inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(R.layout.footer_view, null);
		footerText = (TextView) footerView.findViewById(R.id.tv_normal_footer_text);
		refreshButton.setOnClickListener(this);
		refreshButton.setBackgroundResource(R.drawable.greety);
		adapter = new NearPersonAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		pageList = new ArrayList();
		nearList = new ArrayList();
		searchResults = new ArrayList();
		lastUserId = CurrentUser.userId;
		EventBus.getDefault().register(this);
	}

	/**
	 * Unregisters from EventBus and cancels any search or greeting request still running before
	 * the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (nearPersonTask != null)
			nearPersonTask.cancel();
		if (sendGreetTask != null)
			sendGreetTask.cancel();
		super.onDestroy();
	}

	/**
	 * Every UpdateEvent except type 3 redraws the rows.
	 */
	public void onEvent(UpdateEvent event) {
		switch (event.type) {
		case 3:
			break;
		default:
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Views without a tag are ignored; adapter rows carry their uid. position indexes nearList
	 * directly, and the clicked uid is kept so that row is redrawn as activated.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (view.getTag() != null) {
			((Integer) view.getTag()).intValue();
			BriefInfo item = (BriefInfo) nearList.get(position);
			Intent intent = new Intent(this, OtherInfoAct.class);
			intent.putExtra("user_info", item);
			startActivity(intent);
			selectedUserId = ((BriefInfo) nearList.get(position)).uid;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Searches when nothing is shown yet or when another user is logged in than the one the list
	 * was loaded for; otherwise the list stays.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (nearList == null || nearList.size() == 0) {
			handler.sendEmptyMessage(1043);
		} else if (lastUserId != CurrentUser.userId) {
			lastUserId = CurrentUser.userId;
			loadingMore = true;
			handler.sendEmptyMessage(1043);
		}
	}

	/**
	 * Keeps where a touch began; a move more than 100 pixels upward from there (start 600, now 480
	 * gives 120) after the end was reached calls loadNextPage, which then starts a new search
	 * because allLoaded is set. Returning false leaves scrolling to the list.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float curMoveY = event.getY() - touchStart.y;
			new StringBuilder("==========").append(curMoveY);
			if (touchStart.y - event.getY() > 100) {
				if (allLoaded) {
					pullListView.onRefreshComplete();
					loadNextPage();
				}
			}
			break;
		}
		return false;
	}

	/**
	 * 冒泡排序，按 distance 从小到大排列
	 */
	static ArrayList sortByDistance(ArrayList list) {
		// Sorts in place and returns the same list; equal distances are never swapped, so their
		// order stays. Example: distances 300, 50, 120 become 50, 300, 120 and then 50, 120, 300
		// within the first pass.
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < list.size() - i - 1; j++) {
					if (((BriefInfo) list.get(j)).distance > ((BriefInfo) list.get(j + 1)).distance) {
						BriefInfo info = (BriefInfo) list.get(j);
						list.set(j, list.get(j + 1));
						list.set(j + 1, info);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 发送问候
	 * 
	 * @param userId
	 * @param position
	 * @param greeting
	 */
	final void sendGreeting(final int userId, final int position, final String greeting) {

		// One greeting request at a time: a new one cancels the last. The listener keeps the uid
		// so a 200 reply records the greeting for that user.
		if (sendGreetTask != null)
			sendGreetTask.cancel();
		sendGreetTask = new HelloRequest(this);
		sendGreetTask.setParams(userId, greeting, 2);
		sendGreetTask.setListener(new SayHiListener(this, position, userId));
		sendGreetTask.start();
	}

	void startNearPersonTask() {
		if (nearPersonTask != null)
			nearPersonTask.cancel();
		pendingGreet = true;
		nearPersonTask = new NearPersonTask(this);
		nearPersonTask.setListener(new NearPersonTaskListener(this));
		nearPersonTask.start();
	}

	/**
	 * 给列表中对应用户的条目设置头像
	 */
	void showAvatar(int userId) {
		// Runs when an avatar fetch has finished: the row is found by its uid tag and the path is
		// taken from the first nearList entry with that uid. If the row is off screen or no bitmap
		// can be loaded, the row keeps its image.
		Bitmap bitmap = null;
		ViewGroup group = null;
		try {
			group = (ViewGroup) listView.findViewWithTag(userId);
		} catch (Exception e) {
		}
		if (group != null) {
			ImageView avatarView = (ImageView) group.findViewById(R.id.iv_head);
			String avatarPath = null;
			for (int i = 0; i < nearList.size(); i++) {
				if (userId == ((BriefInfo) nearList.get(i)).uid) {
					avatarPath = ((BriefInfo) nearList.get(i)).avatar;
					break;
				}
			}
			if (!TextUtils.isEmpty(avatarPath)) {
				bitmap = BitmapCache.loadScaledBitmap(avatarPath, iconScale, iconScale);
			}
			if (bitmap != null) {
				avatarView.setImageBitmap(BitmapCache.toRoundCorner(bitmap, 90));
			}
		}
	}

	/**
	 * 打招呼，今天已经打过招呼的不再发送
	 */
	void greet(int position, int userId) {
		// Greets only a person whose row is on screen. A type 1 greeting recorded today for this
		// pair of users ends with a toast (1039); an older record or none sends the fixed
		// greeting.
		ViewGroup group = null;
		try {
			group = (ViewGroup) listView.findViewWithTag(userId);
		} catch (Exception e) {
		}
		if (group != null) {
			if (GreetRecordDb.hasRecord(this, CurrentUser.userId, userId, 1)) {
				if (DateUtil.isToday(DateUtil.parse(GreetRecordDb.getRecordTime(this, CurrentUser.userId, userId, 1)))) {
					handler.sendEmptyMessage(1039);
				} else {
					sendGreeting(userId, position, "[打招呼] 很想认识你，期待回复。");
				}
			} else {
				sendGreeting(userId, position, "[打招呼] 很想认识你，期待回复。");
			}
		}
	}

	/**
	 * 打招呼次数用完时的提示
	 */
	void showGreetLimitDialog() {
		// No avatar offers the avatar screen, a verified phone (phoneVerified 1) only says to try
		// tomorrow, and otherwise phone binding is offered.
		if (TextUtils.isEmpty(CurrentUser.avatar)) {
			showTwoButtonDialog("提示", "亲！不好意思，您的打招呼次数已用完，可以上传头像，增加打招呼次数哦！", "取消", "确定",
					new UploadAvatarClickListener(this));
		} else if (CurrentUser.phoneVerified == 1) {
			showDialog("提示", "亲！不好意思，今天打招呼次数有点多哦！明天再来试试吧！", "确定", false);
		} else {
			showTwoButtonDialog("提示", "亲！不好意思，您的打招呼次数已用完，可以验证手机，打招呼次数无限哦！", "取消", "确定",
					new VerifyPhoneClickListener(this));
		}
	}

	/**
	 * 加载附近的人
	 */
	final void loadNextPage() {
		new StringBuilder("============i").append(loadedCount);
		new StringBuilder("============mSearchNearArray").append(searchResults.size());
		pageList.clear();

		// Traced with 23 results: calls take users 0 to 9 (replacing the list through 1035), 10 to
		// 19 and 20 to 22 (appended through 1034 a second later); the fourth finds loadedCount 23
		// equal to the size, sets allLoaded and sends 1034 with an empty page, which shows the end
		// footer; a fifth starts a new search.
		if (loadedCount == searchResults.size() && loadedCount != 0) {
			if (allLoaded) {
				handler.sendEmptyMessage(1043);
			} else {
				allLoaded = true;
				handler.sendEmptyMessage(1034);
			}
		} else {
			allLoaded = false;
			if (searchResults != null && searchResults.size() != 0) {
				int nearCount = 0;
				while (loadedCount < searchResults.size() && nearCount < 10) {
					pageList.add(searchResults.get(loadedCount));
					nearCount++;
					loadedCount++;
				}
				if (pageList == null || pageList.size() == 0)
					handler.sendEmptyMessage(1036);
				else if (pendingGreet) {
					pendingGreet = false;
					handler.sendEmptyMessage(1035);
				} else {
					// Later pages are held back a second and block further load-more requests
					// until searchDone.
					loadingMore = true;
					handler.sendEmptyMessageDelayed(1034, 1000);
				}
			}
		}
	}

	/**
	 * Must stay above nearPersonLoader: field initializers run in order, and the loader takes this
	 * listener when it is built.
	 */
	private PushListener nearPersonLoadListener = new NearPersonLoadListener(this);
	PushSender nearPersonLoader = new PushSender(AppSettings.getInstance().getExecutor(), nearPersonLoadListener);

	/**
	 * A missing active network counts as no network.
	 */
	public final boolean isNetworkAvailable() {

		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Asks for a page only when nothing is pending and the results are not used up.
	 */
	@Override
	public void onLoadMore() {
		if (!loadingMore && !allLoaded) {
			pullListView.onRefreshComplete();
			loadNextPage();
		}
	}

	/**
	 * A pull-down drops the end footer and starts a fresh search from the first result.
	 */
	@Override
	public void onRefresh() {
		pullListView.removeFooterView(footerView);
		loadingMore = true;
		handler.sendEmptyMessage(1043);
	}

	/**
	 * Clears the selection so no row is shown as activated.
	 */
	public final void refreshAdapter() {
		selectedUserId = -1;
		adapter.notifyDataSetChanged();
	}
	/**
	 * 1043 search again, 1035 the first page of a search, 1034 the next page (none left: the end
	 * footer), 1036 nobody found, 1039 already greeted today.
	 */
	static class NearPersonHandler extends android.os.Handler {
		private final NearPersonAct act;

		NearPersonHandler(NearPersonAct act, byte unused) {
			this.act = act;
		}

		/**
		 * For 1034 with an empty page the footer is removed before being added again, so it is
		 * never added twice, and is added as not selectable; 1035 drops it because a search starts
		 * over.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1043:
				act.loadedCount = 0;
				act.startNearPersonTask();
				break;
			case 1035:
				act.nearList.clear();
				act.nearList.addAll(act.pageList);
				act.listView.removeFooterView(act.footerView);
				act.searchDone();
				break;
			case 1034:
				if (act.pageList.isEmpty()) {
					act.footerText.setText("没有更多了");
					act.listView.removeFooterView(act.footerView);
					act.listView.addFooterView(act.footerView, null, false);
				} else {
					act.nearList.addAll(act.pageList);
				}
				act.searchDone();
				break;
			case 1036:
				act.searchDone();
				act.showToast("附近没有找到人");
				break;
			case 1039:
				act.showToast("今天已经打过招呼了");
				break;
			}
		}
	}

	/**
	 * Allows load-more again, swaps the progress bar back to the refresh button, closes the pull
	 * header and redraws the rows.
	 */
	final void searchDone() {
		loadingMore = false;
		loadingBar.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		pullListView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Results are applied in a runnable posted to the handler because they replace the lists the
	 * adapter reads; a failure is shown as nobody found.
	 */
	static class NearPersonTaskListener implements d.NetRequest.RequestListener {
		private final NearPersonAct act;

		NearPersonTaskListener(NearPersonAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(final d.NetRequest request) {
			act.handler.post(new Runnable() {
				@Override
				public void run() {
					// A non-empty result goes straight to loadNextPage; pendingGreet, set when the
					// task started, makes that page replace the list.
					act.searchResults = sortByDistance(((NearPersonTask.Result) request.getResponse()).users);
					act.loadedCount = 0;
					if (act.searchResults.isEmpty())
						act.handler.sendEmptyMessage(1036);
					else
						act.loadNextPage();
				}
			});
		}

		@Override
		public void onFailure(d.NetRequest request) {
			act.handler.sendEmptyMessage(1036);
		}
	}

	/** A greeting answered: 200 sent (kept as today's greeting), 201/202 the day's greetings are used up. */
	static class SayHiListener implements d.NetRequest.RequestListener {
		private final NearPersonAct act;
		private final int position;
		private final int userId;

		SayHiListener(NearPersonAct act, int position, int userId) {
			this.act = act;
			this.position = position;
			this.userId = userId;
		}

		/**
		 * Posted to the handler since it shows a toast or dialog. Only code 200 stores the record
		 * that greet checks; any other code brings up the limit dialog.
		 */
		@Override
		public void onSuccess(final d.NetRequest request) {
			act.handler.post(new Runnable() {
				@Override
				public void run() {
					if (request.getResponse().getCode() == 200) {
						GreetRecordDb.saveRecord(act, CurrentUser.userId, userId, 1);
						act.showToast("打招呼成功");
					} else {
						act.showGreetLimitDialog();
					}
				}
			});
		}

		@Override
		public void onFailure(d.NetRequest request) {
			act.handler.post(new Runnable() {
				@Override
				public void run() {
					act.showToast("打招呼失败");
				}
			});
		}
	}

	static class UploadAvatarClickListener implements BaseAct.ConfirmCallback {
		private final NearPersonAct act;

		UploadAvatarClickListener(NearPersonAct act) {
			this.act = act;
		}

		@Override
		public void onResult(boolean confirmed) {
			if (confirmed)
				act.startActivity(new Intent(act, AvatarManagerAct.class));
		}
	}

	/**
	 * Opens phone binding only when the user confirms; the upload listener above does the same for
	 * the avatar screen.
	 */
	static class VerifyPhoneClickListener implements BaseAct.ConfirmCallback {
		private final NearPersonAct act;

		VerifyPhoneClickListener(NearPersonAct act) {
			this.act = act;
		}

		@Override
		public void onResult(boolean confirmed) {
			if (confirmed)
				act.startActivity(new Intent(act, BindingPhoneAct.class));
		}
	}

	/**
	 * Receives the fetches the adapter starts through nearPersonLoader; a successful one redraws
	 * that user's avatar on the handler's thread, a failed one leaves the default image.
	 */
	static class NearPersonLoadListener implements PushListener {
		private final NearPersonAct act;

		NearPersonLoadListener(NearPersonAct act) {
			this.act = act;
		}

		@Override
		public void onPushed(final int id, boolean ok) {
			if (ok && act.handler != null)
				act.handler.post(new Runnable() {
					@Override
					public void run() {
						act.showAvatar(id);
					}
				});
		}
	}

	/** A row per person of nearList, tagged with the uid: avatar, name, distance and a greet button. */
	static class NearPersonAdapter extends android.widget.BaseAdapter {
		private final android.content.Context context;
		private final NearPersonAct act;

		NearPersonAdapter(android.content.Context context, NearPersonAct act) {
			this.context = context;
			this.act = act;
		}

		@Override
		public int getCount() {
			return act.nearList == null ? 0 : act.nearList.size();
		}

		@Override
		public Object getItem(int position) {
			return act.nearList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so tag, activated state, texts, image and click listener are set
		 * again for every position; the uid tag is what showAvatar and greet look rows up by.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(context).inflate(R.layout.near_person_item, parent, false);
			final BriefInfo info = (BriefInfo) act.nearList.get(position);
			view.setTag(info.uid);
			// Distances under 1000 show in metres, others in kilometres with one decimal: 950
			// gives 950米, 1530 gives 1.5公里; Locale.US keeps a dot as decimal mark.
			view.setActivated(info.uid == act.selectedUserId);
			((TextView) view.findViewById(R.id.tv_near_name)).setText(info.nickname);
			((TextView) view.findViewById(R.id.tv_near_distance)).setText(info.distance < 1000 ? info.distance + "米"
					: String.format(java.util.Locale.US, "%.1f公里", info.distance / 1000f));
			ImageView iv = (ImageView) view.findViewById(R.id.iv_head);
			Bitmap bitmap = TextUtils.isEmpty(info.avatar) ? null : BitmapCache.loadScaledBitmap(info.avatar, act.iconScale, act.iconScale);
			// Without a loadable bitmap the default avatar shows and, if the person has an avatar
			// path, nearPersonLoader fetches it for this uid.
			if (bitmap != null) {
				iv.setImageBitmap(BitmapCache.toRoundCorner(bitmap, 90));
			} else {
				iv.setImageResource(R.drawable.ic_avatar);
				if (!TextUtils.isEmpty(info.avatar))
					act.nearPersonLoader.send(info.avatar, info.uid);
			}
			// The listener captures this binding's position and uid, so a recycled row greets the
			// person it now shows.
			view.findViewById(R.id.btn_near_hello).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.greet(position, info.uid);
				}
			});
			return view;
		}
	}
}
