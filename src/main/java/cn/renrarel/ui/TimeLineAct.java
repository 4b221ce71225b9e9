/*
 * Shows a scrolling feed of timeline entries: either the current user's own (type 0, with the
 * user's own profile data filled into each row) or everyone's (type 1), with pull-to-refresh,
 * paged load-more, likes, deletes, and links to detail, photo, video, profile and publish screens.
 * Network callbacks do no UI work themselves. They only post numbered messages to TimeLineHandler,
 * which changes the list and views on the main thread. Fetched rows pass through pendingItems: a
 * request fills it, and the refresh or load-more message copies it into items, the one list the
 * adapter reads. The footer state and noMoreData decide whether reaching the bottom starts another
 * page.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.db.LikeDao;
import cn.renrarel.db.TimeLine;
import cn.renrarel.db.TimeLine.Item;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ui.widget.MySwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import api.DeleteRequest;
import api.LikeRequest;
import d.NetRequest;
import api.TimeLineListRequest;
import api.TimeLineListResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import util.AvatarTransform;
import util.BitmapUtil;
import util.DateUtil;

import p.Logger;

import transform.RoundedCornersTransform;

public class TimeLineAct extends BaseAct implements SwipeRefreshLayout.OnRefreshListener,
        OnClickListener, AdapterView.OnItemClickListener,
        MySwipeRefreshLayout.OnLoadMoreListener {

	/**
	 * Set as the tag of each picture view, so a click reads the row and picture index from the
	 * view itself. This stays correct after the ListView recycles the view for another row.
	 */
	final class PhotoTag {
		int position;
		int photoIndex;
	}

	private MainAct mainAct;

	private ListView listView;
	private MySwipeRefreshLayout swipeRefresh;
	private Button topButton;

	private TimeLineAdapter adapter = null;

	private TextView emptyView;
	private View loadMoreView;
	private TextView moreText;
	private ProgressBar loadProgress;

	// 0: own timeline, 1: all timelines
	private int timeLineType = 1;

	/**
	 * items is the list the adapter draws. pendingItems holds only the latest reply's rows until
	 * the handler moves them into items.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();
	private ArrayList<Item> pendingItems = new ArrayList<Item>();

	/**
	 * The uid at the last load. onResume compares it with AppConfig.uid to detect a change of
	 * user.
	 */
	private int lastUserId;

	private TimeLineListRequest listRequest;
	private LikeRequest likeRequest;
	private DeleteRequest deleteRequest;

	/**
	 * A reply with at least this many rows means more pages may exist (see updateLoadState).
	 */
	private int pageSize = 24;
	/**
	 * Set by footer states 1 and 2, and read by onLoadMore to stop paging once a short or empty
	 * page has arrived.
	 */
	private boolean noMoreData = false;

	/**
	 * Row layout kinds returned by getItemViewType. They must stay within 0..3 because
	 * getViewTypeCount returns 4.
	 */
	final int viewTypeText = 0;
	final int viewTypeSingleImage = 1;
	final int viewTypeMultiImage = 2;
	final int viewTypeVideo = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timeline);

		setupStatusBar();

		View timeline_main = findViewById(R.id.ll_timeline_main);
		RelativeLayout titleBar=(RelativeLayout) timeline_main.findViewById(R.id.rl_title_bar_indicator2);
		titleBar.setBackgroundResource(R.drawable.relian_photo_title);

		// Remembers the logged-in user, so a later onResume can tell the account changed and
		// reload.
		lastUserId = AppConfig.uid;
		// The handler must exist before anything below posts to it. Because it is created here on
		// the main thread with no explicit Looper, it runs every message on that thread.
		handler = new TimeLineHandler();

		Intent intent = getIntent();
		if (intent != null)
			timeLineType = intent.getIntExtra("TimeLineType", 1);

		swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.recommend_swipe_refresh_layout);
		listView = (ListView) findViewById(R.id.recommend_lv_list);
		topButton = (Button) findViewById(R.id.timeline_top_btn);

		topButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
				topButton.setVisibility(View.GONE);
			}
		});

		LayoutInflater mInflater = getLayoutInflater();
		// The footer is inflated without a parent and added before any adapter is set, which older
		// ListView versions require for footer views.
		loadMoreView = mInflater.inflate(R.layout.listview_footer, null);
		moreText = (TextView) loadMoreView.findViewById(R.id.text_more);
		loadProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.load_progress_bar);

		moreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		listView.addFooterView(loadMoreView);

		swipeRefresh.attachListView(listView, topButton);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setOnLoadMoreListener(this);

		// This adapter is not attached here. The first successful refresh (2611) replaces it
		// through resetAdapter and then attaches the new one.
		adapter = new TimeLineAdapter(this);

		TextView titleView=(TextView) findViewById(R.id.tv_title);
		TextView btn_left=(TextView) findViewById(R.id.btn_left);
		titleView.setTextColor(getResources().getColor(R.color.white));
		btn_left.setTextColor(getResources().getColor(R.color.white));
		Drawable drawble = getResources().getDrawable(R.drawable.btn_left_iv2);
		drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
		btn_left.setCompoundDrawables(drawble, null, null, null);
		// On the own timeline the left button closes the screen; otherwise it opens the member
		// service screen (see onClick).
		if (timeLineType == 0) {
			titleView.setText("我的动态");
			btn_left.setText("  返回");
		}
		else {
			titleView.setText("动态");
			findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
			btn_left.setText(" 会员俱乐部");
		}
		btn_left.setOnClickListener(this);

		TextView btn_right=(TextView) findViewById(R.id.btn_right);
		btn_right.setText("发表");
		btn_right.setTextColor(getResources().getColor(R.color.white));
		btn_right.setOnClickListener(this);

		emptyView = (TextView) findViewById(R.id.timeline_tv_empty);

		listView.setOnItemClickListener(this);

		// The network warning is posted with a 500 ms delay through the handler rather than shown
		// during onCreate.
		if(!Net.available){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast("网络不通。请检查手机是否联网。");
				}
			}, 500);
		}

		// Starts the first load through the same path as a manual refresh: scroll to the top, show
		// the spinner, fetch page one.
		handler.sendEmptyMessage(2612);
	}

	/**
	 * On KitKat and later, the ll_bar placeholder is made visible and given the status bar height.
	 * On older versions it is left untouched.
	 */
	private void setupStatusBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			LinearLayout linear_bar = (LinearLayout) findViewById(R.id.ll_bar);
			linear_bar.setVisibility(View.VISIBLE);
			int statusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_bar
					.getLayoutParams();
			params.height = statusHeight;
			linear_bar.setLayoutParams(params);
		}
	}

	/**
	 * Reads the platform's internal status_bar_height dimension by reflection. Any failure
	 * (missing class or field, access or parse error) is printed and the method returns 0, leaving
	 * the placeholder bar with zero height.
	 */
	private int getStatusBarHeight() {
		int statusHeight = 0;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int resId = Integer.parseInt(dimenClass
					.getField("status_bar_height").get(dimenInstance)
					.toString());
			statusHeight = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Keeps only one list request: any previous one is cancelled before the new one replaces it.
	 * When flush is true it asks for the first page (sinceId 0, mode 1). When false it asks for
	 * the page after the last loaded row (mode 0), or from sinceId 0 when nothing is loaded yet.
	 */
	private void loadTimeLine(final boolean flush) {
		if (listRequest != null) {
			listRequest.cancel();
			listRequest = null;
		}

		listRequest = new TimeLineListRequest(this);

		if (flush) {
			listRequest.setSinceId(0);
			listRequest.setMode(1);
		} else {
			listRequest.setMode(0);

			if (items == null || items.size() == 0)
				listRequest.setSinceId(0);
			else {
				// The paging cursor comes from the last row in items: its userId field on the own
				// timeline, its kind field on the public one. If that row is null, no sinceId is
				// set at all.
				Item item = items.get(items.size() - 1);
				if (item != null){
					if (timeLineType == 0)
						listRequest.setSinceId(item.userId);
					else
						listRequest.setSinceId(item.kind);
				}
			}
		}

		listRequest.setTimeLineType(timeLineType);

		listRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				if (((TimeLineListResponse) request.getResponse()).getCode() == 200) {
					ArrayList<Item> tmp = ((TimeLineListResponse) request
							.getResponse()).getItems();

					// Cleared on every successful reply, so rows from an earlier reply never mix
					// into this one.
					pendingItems.clear();
					if (tmp == null || tmp.size() == 0) {
						// An empty page goes to 2617, with arg1 telling it whether this was a
						// refresh (1) or a load-more (0).
						handler.sendMessage(handler.obtainMessage(2617, flush ? 1 : 0, 0));
					} else {
						pendingItems.addAll(tmp);
						if (flush)
							handler.sendEmptyMessage(2611);
						else
							handler.sendEmptyMessage(2614);
					}
				} else {
					// A non-200 code is handled exactly like a network failure.
					if (flush)
						handler.sendEmptyMessage(2615);
					else
						handler.sendEmptyMessage(2616);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				if (flush)
					handler.sendEmptyMessage(2615);
				else
					handler.sendEmptyMessage(2616);
			}
		});
		listRequest.execute();
	}

	/**
	 * Detaches the list first, then clears items through appendItems(null, false), then creates a
	 * fresh adapter. The caller must refill items and attach the new adapter.
	 */
	private void resetAdapter() {
		if (listView != null)
			listView.setAdapter(null);

		if (adapter != null) {
			adapter.appendItems(null, false);
			adapter = null;
		}
		adapter = new TimeLineAdapter(this);
	}

	/**
	 * Silently ignores an out-of-range row or picture. For example, position 5 with only 5 items,
	 * or photoIndex 3 on a row with 3 URLs, both return without opening anything.
	 */
	private void openPhotoBrowser(int position, int photoIndex) {
		if (items == null || items.size() <= position)
			return;

		String path[] = items.get(position).imageUrls;
		if (path == null || path.length <= photoIndex)
			return;

		Intent intent = new Intent(this,
				CCwantPhotoBrowserActivity.class);
		// The list returned by Arrays.asList implements Serializable, so this cast succeeds and
		// the extra can carry it.
		intent.putExtra("CCwantPhotoList", (Serializable) Arrays
				.asList(path));
		intent.putExtra("CCwantPhotoPosition", Integer.valueOf(photoIndex));

		intent.putExtra("edit", false);
		intent.putExtra("url", true);
		intent.putExtra("pictype", items.get(position).mediaType);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		openDetail(position);
	}

	/**
	 * Out-of-range positions do nothing. On the own timeline, rows still publishing (flag 0) are
	 * blocked with a toast. Other own rows are overwritten in place in items with AppConfig's uid,
	 * date text, avatar and nickname before being sent.
	 */
	private void openDetail(int position) {
		Intent i = new Intent(this, cn.renrarel.ui.discover.MomentDetailAct.class);
		Item item = new Item();

		if (position < items.size()) {
			if (timeLineType == 0) {
				item = items.get(position);
				if (item.flag == 0){
					Toast.makeText(this, "发布中, 暂不能操作", Toast.LENGTH_LONG).show();
					return;
				}

				item.contactId = AppConfig.uid;

				// likeCount is the field getView shows with the 岁 suffix in the age view, so the
				// detail screen gets the same text.
				item.likeCount = DateUtil.formatDate(AppConfig.birthday, "yyyy-MM-dd");
				String url = "";
				// The pending avatar wins over the approved one, in the same order getView uses.
				if (!TextUtils.isEmpty(AppConfig.pendingAvatarUrl)) {
					url = AppConfig.pendingAvatarUrl;
				} else if (!TextUtils.isEmpty(AppConfig.avatarUrl)) {
					url = AppConfig.avatarUrl;
				}
				item.picPath = url;
				item.content = AppConfig.nickname;
			} else {
				item = items.get(position);
			}

			// The index travels to the detail screen and comes back in the 1303 result, so a
			// deletion there can remove the matching row here.
			i.putExtra("timeline", item);
			i.putExtra("dynId", item.userId);
			i.putExtra("index", position);
			// request code for the detail screen
			startActivityForResult(i, 1303);
		}
	}

	@Override
	public void onClick(View v) {
		Logger.debug("TimeLineAct", "onClick");
		if (v.getId() == R.id.btn_right) {
			startPublish();
		} else if (v.getId() == R.id.btn_left) {
			if (timeLineType == 0) {
				finish();
			} else {
				startActivity(new Intent(this, MemberServiceAct.class));
			}
		}
	}

	private void startPublish() {
		// Publishing needs an avatar. A pending, not yet approved avatar only shows a toast.
		// Having no avatar offers to open the avatar manager. Otherwise the send screen opens for
		// result 1304.
		if (TextUtils.isEmpty(AppConfig.avatarUrl) || isAvatarPending()) {
			if (isAvatarPending()) {
				showToast("头像正在审核中，不能发布动态。");
			} else {
				showTwoButtonDialog("提示", "为了更公平您需要完成头像上传。", "取消", "确定",
						new ConfirmCallback() {
							@Override
							public void onResult(boolean result) {
								if (result) {
									startActivity(new Intent(TimeLineAct.this,
											AvatarManagerAct.class));
								}
							}
						});
			}
		} else {
			Intent i = new Intent(this, TimeLineSendAct.class);
			i.putExtra("type", "img");
			// request code for the publish screen
			startActivityForResult(i, 1304);
		}

	}

	/**
	 * True only when the approved flag is false and a pending avatar URL exists.
	 */
	private boolean isAvatarPending() {
		return !AppConfig.avatarApproved
				&& !TextUtils.isEmpty(AppConfig.pendingAvatarUrl);
	}

	/**
	 * The tag is the row position set in getView, an Integer turned back through its text.
	 * Own-timeline rows do nothing. Other rows open the author's profile, but only if the current
	 * user has an avatar, approved or pending.
	 */
	private void onAvatarClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		Logger.debug("TimeLineAct", "onAvatarClick = " + position);
		if (position >= items.size())
			return;

		Item item = items.get(position);
		if (timeLineType == 0)
			return;

		if (TextUtils.isEmpty(AppConfig.avatarUrl)
				&& TextUtils.isEmpty(AppConfig.pendingAvatarUrl)) {
			showTwoButtonDialog("提示", "为了更公平您需要完成头像上传。", "取消", "确定",
					new ConfirmCallback() {
						@Override
						public void onResult(boolean result) {
							if (result) {
								startActivity(new Intent(TimeLineAct.this,
										AvatarManagerAct.class));
							}
						}
					});
		} else {
			Intent intent = new Intent(this, OtherInfoAct.class);
			// BriefInfo is built from the row fields as this list uses them: picPath is the
			// avatar, contactId the user id, content the name and likeCount the age text.
			BriefInfo b = new BriefInfo();
			b.avatar = item.picPath;
			b.uid = item.contactId;
			b.nickname = item.content;
			b.age = item.likeCount;
			intent.putExtra("user_info", b);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mainAct != null)
			mainAct.setTabLoading(1, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("TimeLineAct", "onResume ...");
		// If a different user is logged in than at the last load, the list is emptied at once and
		// a full refresh starts, so the previous account's rows are not kept.
		if (lastUserId != AppConfig.uid) {
			lastUserId = AppConfig.uid;
			items.clear();
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(2612);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);

		if (result == RESULT_OK) {
			if (requestCode == 1303) {
				// The detail screen returns the row index in "index". Only non-negative values are
				// passed on to the removal in case 2628.
				int position = data.getIntExtra("index", -1);
				if (position >= 0) {
					Message msg = handler.obtainMessage(
							2628, Integer.valueOf(position));
					handler.sendMessage(msg);
				}
			} else if (requestCode == 1304) {
				// After publishing, only the own timeline reloads; the public list is left as it
				// is.
				if (timeLineType == 0) {
					handler.sendEmptyMessage(2612);
				}
			}
		} else if (result == RESULT_CANCELED) {
			// A cancelled detail or publish screen also reloads the own timeline.
			if (timeLineType == 0) {
				handler.sendEmptyMessage(2612);
			}
		}
	}

	@Override
	public void onLoadMore(boolean flush) {
		Logger.debug("TimeLineAct", "==========onLoad========flush = false;");
		if (!noMoreData && flush) {
			loadTimeLine(false);
			setFooterState(flush ? 0 : 1);
		} else if (noMoreData)
			setFooterState(2);
	}

	@Override
	public void onRefresh() {
		Logger.debug("TimeLineAct", "==========onRefresh========flush = true;");
		loadTimeLine(true);
	}

	/**
	 * For example, 24 rows with pageSize 24 give state 1 (more to load), while 10 rows give state
	 * 2 (finished), which also sets noMoreData.
	 */
	private void updateLoadState(int itemSize) {
		if (itemSize >= pageSize)
			setFooterState(1);
		else
			setFooterState(2);
	}

	/**
	 * States 1 and 2 also set noMoreData, while state 0 leaves it unchanged. Any other value does
	 * nothing.
	 */
	private void setFooterState(int state) {
		switch (state) {
		case 0: // loading
			moreText.setVisibility(View.GONE);
			loadProgress.setVisibility(View.VISIBLE);
			break;
		case 1: // more data available
			noMoreData = false;
			moreText.setText("加载更多...");
			moreText.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			break;
		case 2: // everything loaded
			noMoreData = true;
			moreText.setText("数据加载完毕");
			moreText.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);

			break;
		}
	}

	/**
	 * The message codes are those sent by loadTimeLine, likeItem, deleteItem, onCreate, onResume
	 * and onActivityResult. Every case runs on the main thread that created the handler.
	 */
	private class TimeLineHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2612: // start a refresh
				listView.setSelection(0);
				swipeRefresh.beginRefresh();
				loadTimeLine(true);
				break;
			case 3: // avatar required before recording video
				showTwoButtonDialog("无头像", "您需要先上传一张头像，才能录制视频。", "取消", "确定",
						new ConfirmCallback() {
							@Override
							public void onResult(boolean result) {
								if (result) {
									Intent intent = new Intent(TimeLineAct.this, AvatarManagerAct.class);
									startActivity(intent);
								}
							}
						});
				break;
			case 2611: // refresh succeeded
				Logger.debug("TimeLineAct", "重新加载成功");
				// A successful refresh replaces all rows. The footer is set from the page size,
				// the adapter is rebuilt, refilled from pendingItems and attached again, and then
				// the spinner stops.
				if (pendingItems != null && pendingItems.size() != 0) {
					emptyView.setVisibility(View.GONE);
					updateLoadState(pendingItems.size());
					resetAdapter();
					if (adapter != null)
						adapter.appendItems(pendingItems, false);
					if (listView != null) {
						listView.setAdapter(adapter);
						swipeRefresh.setRefreshing(false);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
					setFooterState(1);
				}
				break;
			case 2615: // refresh failed
				// Stops the refresh spinner and puts the footer back into its load-more state.
				if (listView != null)
					swipeRefresh.setRefreshing(false);
				setFooterState(1);

				// pendingItems is not touched on failure, so it still holds the previous reply's
				// rows. If there are any, a toast is shown instead of the empty view.
				if (pendingItems == null || pendingItems.size() == 0)
					emptyView.setVisibility(View.VISIBLE);
				else
					showToast("获取最新动态失败!");
				break;
			case 2617: // no data returned
				// An empty response only shows the empty text when nothing is on screen. Otherwise
				// a refresh just stops its spinner, and a load-more marks the end of the data.
				if ((items == null || items.size() == 0)
						&& (pendingItems == null || pendingItems.size() == 0)) {
					swipeRefresh.setRefreshing(false);
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText("没有任何动态\n\n点击发表，发表此刻心情。");
				} else if (msg.arg1 == 1) {
					swipeRefresh.setRefreshing(false);
					setFooterState(1);
				} else {
					setFooterState(2);
					// The load-more spinner is stopped 100 ms later through the handler, not at
					// once.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeRefresh.setLoadingMore(false);
						}
					}, 100);
					showToast("没有更多的动态数据了!");
				}
				break;
			case 2614: { // load more succeeded
				Logger.debug("TimeLineAct", "加载更多成功");

				if (swipeRefresh != null)
					swipeRefresh.setLoadingMore(false);

				if (pendingItems != null && pendingItems.size() != 0) {
					emptyView.setVisibility(View.GONE);
					updateLoadState(pendingItems.size());

					if (listView != null) {
						// Load-more appends to items and redraws with the existing adapter. The
						// footer above already reflects whether this page was full.
						adapter.appendItems(pendingItems, true);
						adapter.notifyDataSetChanged();
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
					setFooterState(2);
				}
				break;
			}
			case 2616: { // load more failed
				if (swipeRefresh != null)
					swipeRefresh.setLoadingMore(false);

				setFooterState(1);
				showToast("获取更多搜索结果失败!");
				break;
			}
			case 2626: { // like succeeded
				// arg1 is the row position and arg2 the liked entry's id, as packed in likeItem.
				int position = (Integer) msg.arg1;
				int uid = (Integer) msg.arg2;
				int contactId = items.get(position).contactId;

				// status is the number getView shows as the like count, so the row's count rises
				// by one without a reload.
				items.get(position).status++;
				adapter.notifyDataSetChanged();

				// Stores the like under the current uid, the entry id and the author's contactId,
				// the same triple that getView and the like button pass to hasLiked.
				LikeDao.insertLike(TimeLineAct.this, AppConfig.uid, uid,
						contactId);

				showToast("点赞成功！");
				break;
			}
			case 2627: { // like failed
				showToast("点赞失败");
				break;
			}
			case 2628: { // item deleted
				// The Integer is unboxed to int, so items.remove removes by index rather than by
				// value.
				int position = (Integer) msg.obj;
				showToast("删除该条动态成功！");

				Logger.debug("TimeLineAct", ""
						+ "---------" + position);

				items.remove(position);
				adapter.notifyDataSetChanged();
				break;
			}
			case 2629: { // delete failed
				showToast("删除该条动态失败！");
				break;
			}
			}
		}
	}

	/**
	 * Cancels any earlier like request. On a 200 reply, the position and entry id travel as arg1
	 * and arg2 to 2626; any other code or a failure sends 2627.
	 */
	private void likeItem(final int uid, final int contactId, final int position) {
		if (likeRequest != null)
			likeRequest.cancel();

		likeRequest = new LikeRequest(this);
		likeRequest.setParams(uid, contactId);
		likeRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				if (request.getResponse().getCode() == 200) {
					Message msg = handler.obtainMessage(
							2626, position, uid);
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(2627);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(2627);
			}
		});
		likeRequest.execute();
	}

	/**
	 * id is the row's userId field, which this screen uses as the entry id (it is also sent as
	 * dynId to the detail screen). A previous delete request is cancelled first.
	 */
	private void deleteItem(int id, final int position) {
		if (deleteRequest != null)
			deleteRequest.cancel();

		deleteRequest = new DeleteRequest(this);
		deleteRequest.setId(id);
		deleteRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				if (request.getResponse().getCode() == 200) {
					Message msg = handler.obtainMessage(
							2628, Integer.valueOf(position));
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(2629);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(2629);
			}
		});
		deleteRequest.execute();
	}

	/**
	 * Reads and writes the outer items list directly, so any change to items must be followed by
	 * notifyDataSetChanged or a new setAdapter.
	 */
	private class TimeLineAdapter extends BaseAdapter {
		private Context context;

		private LayoutInflater inflater;

		private int avatarSize;
		private int imageSize;


		public TimeLineAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			// For example, a displayWidth of 1080 gives avatarSize (int)(1080 * 3 / 20) = 162.
			avatarSize = (int) (displayWidth * 3.0 / 20.0);

			// Three grid pictures share the row width minus both outer paddings and both picture
			// paddings. For example, 1080 − 2×30 − 2×6 = 1008, so imageSize becomes 336.
			imageSize = displayWidth
					- context.getResources().getDimensionPixelSize(
					R.dimen.timeline_padding_size)
					* 2
					- context.getResources().getDimensionPixelSize(
					R.dimen.timeline_padding_image) * 2;

			imageSize = imageSize / 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Null imageUrls gives a text row, and zero or one URL gives a single-image row. With
			// more URLs, two URLs plus mediaType 4 give a video row; anything else gives a grid.
			// For example, three URLs with mediaType 4 still give a grid.
			int type = viewTypeText;

			Item item = items.get(position);
			if (item.imageUrls != null) {
				if (item.imageUrls.length > 1) {
					if (item.imageUrls.length == 2 && item.mediaType == 4) {
						type = viewTypeVideo;
					} else if (item.imageUrls.length == 1 && item.mediaType == 4) {
						type = viewTypeVideo;
					} else if (item.imageUrls.length == 1) {
						type = viewTypeSingleImage;
					} else {
						type = viewTypeMultiImage;
					}
				} else {
					type = viewTypeSingleImage;
				}
			}

			return type;
		}

		/**
		 * A null list counts as empty, so appendItems(null, false) just clears items.
		 */
		public void appendItems(ArrayList<Item> newList, boolean append) {
			if (newList == null)
				newList = new ArrayList<Item>();

			if (!append)
				items.clear();

			items.addAll(newList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View cV, ViewGroup parent) {
			int itemType = getItemViewType(position);

			// changeType is true for a recycled view, whose grid cells were already sized on first
			// use, so getMultiImageViews skips resizing them.
			boolean changeType = false;
			View convertView = cV;
			if (cV == null) {
				switch (itemType) {
				case viewTypeText:
					convertView = inflater.inflate(
							R.layout.item_list_timeline_for_0, null);
					break;
				case viewTypeSingleImage:
					convertView = inflater.inflate(
							R.layout.item_list_timeline_for_1, null);
					break;
				case viewTypeMultiImage:
					convertView = inflater.inflate(
							R.layout.item_list_timeline_for_9, null);
					break;
				case viewTypeVideo:
					convertView = inflater.inflate(
							R.layout.item_list_timeline_for_video, null);
					break;
				}
			} else {
				changeType = true;
			}

			final Item item = items.get(position);
			final ImageView view_avatar = (ImageView) convertView
					.findViewById(R.id.item_tl_iv_avatar);
			TextView view_name = (TextView) convertView
					.findViewById(R.id.item_tl_tv_name);
			TextView view_age = (TextView) convertView
					.findViewById(R.id.item_tl_tv_age);

			TextView view_content = (TextView) convertView
					.findViewById(R.id.item_tl_tv_content);
			TextView time = (TextView) convertView
					.findViewById(R.id.item_tl_tv_time);

			TextView view_delete = (TextView) convertView
					.findViewById(R.id.item_tl_tv_delete);
			TextView like_num = (TextView) convertView
					.findViewById(R.id.like_num);
			ImageView like_icon = (ImageView) convertView
					.findViewById(R.id.like_icon);

			LinearLayout tl_like = (LinearLayout) convertView
					.findViewById(R.id.tl_like_layout);
			LinearLayout tl_coment = (LinearLayout) convertView
					.findViewById(R.id.tl_coment_layout);
			LinearLayout tl_forward = (LinearLayout) convertView
					.findViewById(R.id.tl_forward_layout);

			// The avatar is forced to a square of avatarSize on every bind.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_avatar.getLayoutParams();
			params.width = avatarSize;
			params.height = avatarSize;
			view_avatar.setLayoutParams(params);

			// Own rows still publishing (flag 0) show a red publishing label, drop any old delete
			// listener, and disable comment, like and forward. Other own rows re-enable these and
			// get a delete link with a confirmation dialog. Both branches set every state because
			// the view may be recycled from a row in the other state.
			if (timeLineType == 0) {

				view_delete.setVisibility(View.VISIBLE);
				if (item.flag == 0){
					view_delete.setText("发布中");
					view_delete.setTextColor(getResources().getColor(R.color.red_content));
					view_delete.setOnClickListener(null);
					tl_coment.setEnabled(false);
					tl_like.setEnabled(false);
					tl_forward.setEnabled(false);
				}
				else {
					tl_coment.setEnabled(true);
					tl_like.setEnabled(true);
					tl_forward.setEnabled(true);
					view_delete.setText("删除");
					view_delete.setTextColor(getResources().getColor(R.color.app_theme_color));
					view_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showTwoButtonDialog("提示", "确认删除这条动态？", "取消", "确定",
									new ConfirmCallback() {
										@Override
										public void onResult(boolean result) {
											if (result) {
												// position is the one captured at bind time and
												// comes back through 2628 to remove the row.
												deleteItem(item.userId, position);
											}
										}
									});
						}
					});
				}
			} else {
				view_delete.setVisibility(View.GONE);
			}

			int avatarRes = AppSettings.getInstance().getDefaultAvatarRes();
			// On the own timeline, the avatar always comes from AppConfig (pending first, then
			// approved) and is written into item.picPath, so later profile and forward clicks use
			// it too.
			if (timeLineType == 0) {
				String url = "";
				if (!TextUtils.isEmpty(AppConfig.pendingAvatarUrl)) {
					url = AppConfig.pendingAvatarUrl;
				} else if (!TextUtils.isEmpty(AppConfig.avatarUrl)) {
					url = AppConfig.avatarUrl;
				}
				item.picPath = url;
				avatarRes = AppSettings.getInstance().getSelfDefaultAvatarRes();
			}

			if (!TextUtils.isEmpty(item.picPath)) {
				Logger.debug("TimeLineAct", "avatar = " + item.picPath);
				Picasso.with(context)
						.load(BitmapUtil.toThumbUrl(item.picPath, 2))
						.transform(new AvatarTransform())
						.placeholder(avatarRes)
						.resize(avatarSize, avatarSize).centerCrop().into(view_avatar);
			} else {
				// With no URL, the default avatar resource itself is loaded through the same round
				// transform and size.
				Picasso.with(context).load(avatarRes)
						.transform(new AvatarTransform())
						.placeholder(avatarRes)
						.resize(avatarSize, avatarSize).centerCrop().into(view_avatar);
			}

			// Read back by onAvatarClick to find the row.
			view_avatar.setTag(position);
			view_avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAvatarClick(v);
				}
			});

			// item.title holds the post text. An empty one hides the view, and setting VISIBLE
			// otherwise restores recycled views.
			if (TextUtils.isEmpty(item.title)) {
				view_content.setVisibility(View.GONE);
			} else {
				view_content.setVisibility(View.VISIBLE);

				view_content.setText(item.title + "");
			}

			time.setText(DateUtil.formatTime(item.createTime));

			tl_coment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(position);
				}
			});

			like_num.setText(item.status + "");
			// Own rows always show the plain icon, and the like button below refuses likes on the
			// own timeline.
			if(timeLineType == 0){
				like_icon.setImageResource(R.drawable.timeline_like_nor);
			}
			else {
				boolean go = LikeDao.hasLiked(TimeLineAct.this,
						AppConfig.uid, item.userId, item.contactId);
				if (go)
					like_icon.setImageResource(R.drawable.timeline_like_press);
				else
					like_icon.setImageResource(R.drawable.timeline_like_nor);
			}

			tl_like.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (timeLineType == 0) {
						showToast("不可以为自己点赞。");
					} else {
						boolean go = LikeDao.hasLiked(TimeLineAct.this,
								AppConfig.uid, item.userId, item.contactId);

						if (go) {
							showToast("已经点过赞了。");
						} else {
							likeItem(item.userId, item.contactId, position);
						}
					}
				}
			});

			tl_forward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int friendId = timeLineType == 0 ? AppConfig.uid
							: item.contactId;
					Intent i = new Intent(TimeLineAct.this, BottomMenuAct.class);
					i.putExtra("imgurl", item.picPath);
					i.putExtra("uid", friendId);
					startActivity(i);
				}
			});

			// Name fallback when content is empty. On the own timeline it is the nickname, or,
			// without one, a label from AppConfig.sex (0 gives 女士) plus the AppConfig date text
			// and uid. On the public timeline the label is picked the other way round (0 gives
			// 男士). The result is written into the item, so later binds keep it.
			if (TextUtils.isEmpty(item.content)) {
				if (timeLineType == 0) {
					if (TextUtils.isEmpty(AppConfig.nickname)) {
						item.content = AppConfig.sex == 0 ? "女士" : "男士";
						item.likeCount = DateUtil.formatDate(
								AppConfig.birthday, "yyyy-MM-dd");
						item.contactId = AppConfig.uid;
					} else {
						item.content = AppConfig.nickname;
					}
				} else {
					item.content = AppConfig.sex == 0 ? "男士" : "女士";
				}
			}

			// Own rows always take the age text from AppConfig, overriding any value set above.
			if(timeLineType == 0){
				item.likeCount = DateUtil.formatDate(AppConfig.birthday, "yyyy-MM-dd");
			}

			// The name is HTML-escaped before being wrapped in the font tag, so any markup inside
			// it shows as plain text.
			view_name.setText(Html.fromHtml("<font color=#4f599b>"
					+ TextUtils.htmlEncode(item.content) + "</font>"));
			view_age.setText(item.likeCount + "岁");

			switch (itemType) {
			case viewTypeText:
				break;
			case viewTypeSingleImage: {
				// A single picture uses the first URL, shown as a halfWidth square with rounded
				// corners.
				ImageView single = getSingleImageView(convertView, itemType);

				if(single != null)
				Picasso.with(context)
						.load(BitmapUtil.toThumbUrl(item.imageUrls[0],
								TimeLine.Item.resolveLayoutType(item.mediaType, true)))
						.placeholder(R.drawable.default_error)
						.transform(new RoundedCornersTransform(10)).resize(halfWidth,
						halfWidth).centerCrop().into(single);

				PhotoTag tag = new PhotoTag();
				tag.position = position;
				tag.photoIndex = 0;
				single.setTag(tag);
				single.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoTag tag = (PhotoTag) v.getTag();
						int positon = tag.position;
						int photoIndex = tag.photoIndex;
						openPhotoBrowser(positon, photoIndex);
					}
				});
			}

				break;
			case viewTypeMultiImage: {
				ImageView[] images = getMultiImageViews(convertView,
						changeType, item.imageUrls.length);

				if (images != null) {
					// The grid has nine cells, so only the first nine URLs are shown. For example,
					// 12 URLs show 9 pictures.
					int len = item.imageUrls.length;
					if (len > 9)
						len = 9;

					for (int i = 0; i < len; ++i) {
						final ImageView single = images[i];

						Logger.debug(
								"TimeLineAct",
								"------------------"
										+ BitmapUtil.toThumbUrl(item.imageUrls[i],
												TimeLine.Item.resolveLayoutType(item.mediaType, false)));
						Picasso.with(context)
								.load(BitmapUtil.toThumbUrl(item.imageUrls[i],
										TimeLine.Item.resolveLayoutType(item.mediaType, false)))
								.placeholder(R.drawable.default_error)
								.transform(new RoundedCornersTransform(10)).resize(imageSize,
								imageSize).centerCrop().into(single);

						PhotoTag tag = new PhotoTag();
						tag.position = position;
						tag.photoIndex = i;
						single.setTag(tag);
						single.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								PhotoTag tag = (PhotoTag) v.getTag();
								int positon = tag.position;
								int photoIndex = tag.photoIndex;
								openPhotoBrowser(positon, photoIndex);
							}
						});
					}
				}
			}

				break;
			case viewTypeVideo: {
				// A video row shows the second URL as its cover when there are at least two. A
				// click plays imageUrls[0], since the tag's photoIndex is 0.
				ImageView single = getSingleImageView(convertView, itemType);
				if (item.imageUrls.length > 1) {
					Picasso.with(context).load(item.imageUrls[1])
							.transform(new RoundedCornersTransform(10))
							.resize(halfWidth, halfWidth)
							.centerCrop().into(single);
				}

				PhotoTag tag = new PhotoTag();
				tag.position = position;
				tag.photoIndex = 0;
				single.setTag(tag);
				single.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(TimeLineAct.this,
								VideoPlayerAct.class);
						PhotoTag tag = (PhotoTag) v.getTag();
						int photoIndex = tag.photoIndex;
						i.putExtra("movieUrl", item.imageUrls[photoIndex]);
						startActivity(i);
					}
				});
			}
				break;
			}

			return convertView;
		}

		/**
		 * Returns the cells to fill in order. For four pictures this is a 2x2 set; otherwise it is
		 * all nine, with only the first len shown.
		 */
		private ImageView[] getMultiImageViews(View convertView,
				boolean changeType, int len) {
			ImageView[] images = new ImageView[9];

			LinearLayout ll_pic_1 = (LinearLayout) convertView
					.findViewById(R.id.item_tl_ll_pic_1);
			LinearLayout ll_pic_2 = (LinearLayout) convertView
					.findViewById(R.id.item_tl_ll_pic_2);
			LinearLayout ll_pic_3 = (LinearLayout) convertView
					.findViewById(R.id.item_tl_ll_pic_3);

			// The nine cells are the three children of each of the three row layouts, indexed 0 to
			// 8 row by row.
			for (int i = 0; i < 3; ++i) {
				images[i] = (ImageView) ll_pic_1.getChildAt(i);
				images[3 + i] = (ImageView) ll_pic_2.getChildAt(i);
				images[6 + i] = (ImageView) ll_pic_3.getChildAt(i);
			}

			ImageView[] culByItemCount = null;
			if (!changeType) {
				for (int i = 0; i < 9; ++i) {
					ImageView single = images[i];
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) single
							.getLayoutParams();
					params.width = imageSize;
					params.height = imageSize;
				}
			}

			// Every cell is made visible first, so a recycled view starts clean before the unused
			// cells are hidden.
			for (int i = 0; i < 9; ++i) {
				ImageView single = images[i];
				single.setVisibility(View.VISIBLE);
			}

			if (len == 4) {
				// four pictures are laid out as a 2x2 grid
				culByItemCount = new ImageView[len];
				culByItemCount[0] = images[0];
				culByItemCount[1] = images[1];
				culByItemCount[2] = images[3];
				culByItemCount[3] = images[4];

				images[2].setVisibility(View.GONE);
				images[5].setVisibility(View.GONE);
				images[6].setVisibility(View.GONE);
				images[7].setVisibility(View.GONE);
				images[8].setVisibility(View.GONE);
			} else {
				// Other counts show the first len cells in reading order. For example, 5 shows
				// cells 0 to 4 (a full row and two more) and hides 5 to 8. For len of 9 or more,
				// nothing is hidden.
				culByItemCount = images;
				for (int i = len; i < 9; ++i) {
					ImageView single = images[i];
					single.setVisibility(View.GONE);
				}
			}

			return culByItemCount;
		}

		/**
		 * In the video layout the picture sits in a FrameLayout, so its params must be cast to
		 * FrameLayout.LayoutParams. A LinearLayout cast there would throw ClassCastException.
		 */
		private ImageView getSingleImageView(View convertView, int itemType) {
			ImageView image = (ImageView) convertView
					.findViewById(R.id.item_tl_iv_pic);

			if (itemType == viewTypeVideo) {
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) image
						.getLayoutParams();
				param.width = imageSize;
				param.height = imageSize;
			} else {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image
						.getLayoutParams();
				param.width = imageSize;
				param.height = imageSize;
			}

			image.setVisibility(View.VISIBLE);

			return image;
		}
	}
}
