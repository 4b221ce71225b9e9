/*
 * Shows paged search results for the saved search filter in a pull-to-refresh list, with a
 * greeting button on each row. loadSearch sends a SearchRequest built from searchFilter, and its
 * callbacks only post message codes to the handler field; ResultHandler then applies the change to
 * the list, the empty view and the progress bar. Three lists share state: allResults holds every
 * row fetched since the last refresh, pageResults the latest appended page, and results is what
 * ResultAdapter reads. onResume starts a fresh search unless onActivityResult has just flagged a
 * return from the profile screen. Row taps open that screen, and greeting taps go through
 * sendHelloIfAllowed and then sendHello.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ds.SearchFilter;
import cn.renrarel.ui.pulltorefresh.PullToRefreshBase;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

import d.SearchRequest;
import d.SearchResponse;
import d.HelloRequest;
import d.NetRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import p.Logger;

import util.AvatarLoader;
import util.BitmapUtil;
import o.RegionUtil;
import o.StyleUtil;
import util.DateUtil;

/**
 * The activity implements a() and c() at the end, which start appending and refreshing
 * respectively.
 */
public class SeniorSearchAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.a_2, PullToRefreshBase.b_2 {

	private PullToRefreshListView pullListView;
	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;

	private SearchFilter searchFilter;
	private SearchRequest searchTask;
	private HelloRequest helloTask;
	private ResultAdapter resultAdapter;
	/**
	 * Set by onActivityResult for request 6301 and cleared by the next onResume, so coming back
	 * from a profile keeps the current list instead of searching again.
	 */
	private boolean returnedFromInfo = false;
	/**
	 * Set when a page comes back empty, with a non-200 code or on network failure; while set, a()
	 * requests no further pages, and only a successful non-empty page clears it.
	 */
	private boolean noMoreResults = false;

	/**
	 * Rows the adapter shows; ResultAdapter.updateData replaces or appends to this list, and
	 * getView, refreshAvatarByTag and openUserInfo read it by position or uid.
	 */
	private ArrayList<BriefInfo> results = new ArrayList<BriefInfo>();
	/**
	 * Latest page received; the append handler copies it onto results.
	 */
	private ArrayList<BriefInfo> pageResults = new ArrayList<BriefInfo>();
	/**
	 * Every row fetched since the last refresh; after a successful refresh, results is rebuilt
	 * from it.
	 */
	private ArrayList<BriefInfo> allResults = new ArrayList<BriefInfo>();

	/**
	 * Posts a toast code when connectivity drops; it is registered in onCreate and removed in
	 * onDestroy, so the registration ends with the activity.
	 */
	private AppConfig.AppStateListener networkListener = new AppConfig.AppStateListener() {
		@Override
		public void onStateChanged(boolean isConnected) {
			if (!isConnected) {
				handler.sendEmptyMessage(RESULT_TOAST_NOT_CONNECTED);
			}
		}
	};

	/**
	 * Called when AvatarLoader finishes; the tag is the row's uid set in getView, and only
	 * successes reach the handler, as RESULT_REFRESH_AVATAR with the uid in arg1.
	 */
	private AvatarLoader.LoadCallback avatarCallback = new AvatarLoader.LoadCallback() {
		@Override
		public void onLoaded(int tag, boolean success) {
			if (success) {
				Message msg = handler.obtainMessage(RESULT_REFRESH_AVATAR, tag,
						0);
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * One loader for all rows, writing into the configured image directory and reporting to
	 * avatarCallback.
	 */
	private AvatarLoader avatarLoader = new AvatarLoader(AppConfig2.getInstance()
			.getImageDir(), avatarCallback);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_senior_search);
		adjustStatusBarHeight();
		// Created in onCreate on the UI thread, so messages posted from network callbacks are
		// handled on the main looper; it has to exist before anything below posts to it.
		handler = new ResultHandler();
		progressBar = (ProgressBar) findViewById(R.id.senior_search_pb);
		pullListView = (PullToRefreshListView) findViewById(R.id.senior_search_listview);
		listView = (ListView) pullListView.c();
		// The casts pick between the two registration overloads, one per listener interface.
		pullListView.a((PullToRefreshBase.b_2) this);
		pullListView.a((PullToRefreshBase.a_2) this);

		resultAdapter = new ResultAdapter(this);
		// updateData with false clears results before adding, so passing results itself leaves it
		// empty; the adapter is only set on listView by the first refresh success.
		resultAdapter.updateData(results, false);

		((TextView) findViewById(R.id.tv_title)).setText("搜索结果");
		((TextView) findViewById(R.id.btn_left)).setOnClickListener(this);
		emptyView = (TextView) findViewById(R.id.senior_search_tv_empty);
		listView.setOnItemClickListener(this);
		// Net.available is read once here, and later drops are reported by networkListener; the
		// toast is posted with a 500 ms delay.
		if (!Net.available) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToast("网络不通。请检查手机是否联网。");
				}
			}, 500);
		}
		AppConfig.addListener(networkListener);

	}

	/**
	 * From KitKat on, a bar in the layout is shown and sized to the status bar height; if
	 * getStatusBarHeight fails it returns 0 and the bar gets zero height.
	 */
	private void adjustStatusBarHeight() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout titleBar = (LinearLayout) findViewById(R.id.ll_bar);
			titleBar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
			lp.height = statusBarHeight;
			titleBar.setLayoutParams(lp);
		}
	}

	/**
	 * Reads the internal status_bar_height resource id through reflection, then converts that
	 * dimension to pixels; any exception is printed and 0 is returned.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			String temp = field.get(o).toString();
			int x = Integer.parseInt(temp);
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.removeListener(networkListener);
	}

	/**
	 * 加载搜索结果
	 */
	private void loadSearch(final boolean flush) {
		handler.sendEmptyMessage(RESULT_PROGRESS_SHOW);
		if (searchTask != null) {
			searchTask.cancel();
		}
		searchTask = new SearchRequest(this);

		// Example: with 30 rows shown and the last row's no equal to 30, an append asks for 30
		// rows starting from no 30; with no rows it falls back to 0 like a refresh. A null last
		// row leaves fFromNo at its previous value.
		if (flush) {
			searchFilter.fFromNo = 0;
		} else {
			if (results == null || results.size() == 0) {
				searchFilter.fFromNo = 0;
			} else {
				BriefInfo bi = results.get(results.size() - 1);
				if (bi != null) {
					searchFilter.fFromNo = bi.no;
				}
			}
		}

		searchFilter.fCount = getPageSize();
		// Members send the filter as set, and others send getNonMembershipFilter() instead;
		// fFromNo and fCount are written to searchFilter before that choice is made.
		searchTask.filter = (AppConfig.isVip() ? searchFilter : searchFilter
				.getNonMembershipFilter());
		searchTask.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				handler.sendEmptyMessage(RESULT_PROGRESS_DISMISS);
				// Only code 200 is read as results; any other code ends paging and reports a
				// refresh or append failure depending on flush.
				int code = ((SearchResponse) request.getResponse()).getCode();
				if (code == 200) {
					ArrayList<BriefInfo> tmpBIL = ((SearchResponse) request
							.getResponse()).getResults();
					if (allResults == null) {
						return;
					}
					// An empty page marks the end of results for both refreshes and appends; the
					// handler then decides whether to show the no-match text.
					if (tmpBIL == null || tmpBIL.size() == 0) {
						noMoreResults = true;
						handler.sendEmptyMessage(RESULT_FLUSH_NO_NEW_RESULTS);
					} else {
						noMoreResults = false;
						// A refresh replaces both lists with the new page; an append adds it to
						// allResults and makes it the page that RESULT_ADD_SEARCH_RESULTS copies
						// onto results.
						if (flush) {
							pageResults.clear();
							allResults.clear();

							pageResults.addAll(tmpBIL);
							allResults.addAll(tmpBIL);
							handler.sendEmptyMessage(RESULT_FLUSH_SUCCESS);
						} else {
							allResults.addAll(tmpBIL);
							pageResults = tmpBIL;
							handler.sendEmptyMessage(RESULT_ADD_SEARCH_RESULTS);
						}
					}
				} else {
					noMoreResults = true;
					if (flush) {
						handler.sendEmptyMessage(RESULT_REFRESH_FAIL);
					} else {
						handler.sendEmptyMessage(RESULT_ADD_RESULTS_FAIL);
					}
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				// A network failure also sets noMoreResults, so appends stay off until a refresh
				// succeeds with rows.
				noMoreResults = true;

				handler.sendEmptyMessage(RESULT_PROGRESS_DISMISS);

				if (flush) {
					handler.sendEmptyMessage(RESULT_REFRESH_FAIL);
				} else {
					handler.sendEmptyMessage(RESULT_ADD_RESULTS_FAIL);
				}
			}
		});
		searchTask.start();
	}

	/**
	 * 重置列表适配器
	 */
	private void resetAdapter() {
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (resultAdapter != null) {
			resultAdapter.updateData(null, false);
			resultAdapter = null;
		}

		resultAdapter = new ResultAdapter(this);
	}

	/**
	 * 更新空视图
	 */
	private void updateEmptyView() {
		if (results == null || results.size() == 0) {
			emptyView.setText("哎呀，网络不给力稍后再试试吧!");
		} else {
			emptyView.setText("");
		}
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the activity's results list directly instead of holding its own copy, so
	 * notifyDataSetChanged is needed after that list changes for the ListView to redraw.
	 */
	private class ResultAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public ResultAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * isFlush false replaces the shown rows with the given list, and true appends to them;
		 * null counts as an empty list. Example: with 30 rows, appending a 30-row page gives 60,
		 * while a replace with 30 rows gives 30.
		 */
		public void updateData(ArrayList<BriefInfo> results, boolean isFlush) {
			if (results == null)
				results = new ArrayList<BriefInfo>();

			if (!isFlush) {
				SeniorSearchAct.this.results.clear();
			}
			SeniorSearchAct.this.results.addAll(results);
		}

		@Override
		public int getCount() {
			return (SeniorSearchAct.this.results != null ? SeniorSearchAct.this.results
					.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the views below are set again for the current position,
			// including the avatar and the greeting-button style.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_list_item, null);
			}

			View view = convertView;
			ImageView avatarView = (ImageView) view
					.findViewById(R.id.search_iv_avatar);
			TextView nameView = (TextView) view.findViewById(R.id.search_tv_name);
			TextView regionView = (TextView) view
					.findViewById(R.id.search_tv_city);
			TextView ageView = (TextView) view.findViewById(R.id.search_tv_age);
			TextView heightView = (TextView) view.findViewById(R.id.search_tv_height);
			TextView eduView = (TextView) view.findViewById(R.id.search_tv_edu);
			TextView styleView = (TextView) view
					.findViewById(R.id.search_tv_style);
			TextView hobbyView = (TextView) view
					.findViewById(R.id.search_tv_hobby);
			Button searchBtnHello = (Button) view
					.findViewById(R.id.search_btn_hello);

			// The education text is still filled in at the end but stays hidden.
			eduView.setVisibility(View.GONE);

			final BriefInfo brief = results.get(position);
			// The default avatar is decoded on each call and shown only when no local image loads.
			Bitmap defaultPhoto = BitmapFactory.decodeResource(
					getResources(), AppConfig2.getInstance().getDefaultAvatarRes());
			Bitmap photo = null;
			// A local image is loaded from brief.avatar at iconScale size. If none loads, the
			// default is shown and AvatarLoader is asked to fetch it, tagged with the uid so
			// avatarCallback can find this row later.
			if (!TextUtils.isEmpty(brief.avatar)) {
				photo = BitmapUtil.loadBitmap(brief.avatar, iconScale,
						iconScale);
			}
			avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (photo != null) {
				photo = BitmapUtil.toRoundCorner(photo, 10);
				avatarView.setImageBitmap(photo);
			} else {
				avatarView.setImageBitmap(BitmapUtil.toRoundCorner(defaultPhoto, 10));

				AvatarLoader.LoadRequest lq = new AvatarLoader.LoadRequest();
				lq.url = brief.avatar;
				lq.uid = brief.uid;
				lq.tag = brief.uid;
				lq.type = 2;
				avatarLoader.load(lq);
			}

			// The button is gray when a greeting exists and the last type-2 mail sent to this user
			// is dated today, and pink otherwise; sendHelloIfAllowed repeats the same check on
			// tap, so the button and the tap agree.
			String requestHelloDate = MailDao.getLastSentTime(SeniorSearchAct.this,
					AppConfig.myUid, brief.uid,
					2);

			if (MailDao.hasRecentGreeting(SeniorSearchAct.this, AppConfig.myUid,
					brief.uid)
					&& DateUtil.isToday(DateUtil
							.parse(requestHelloDate))) {
				searchBtnHello.setBackgroundResource(R.drawable.btn_gray);
				Drawable left = getResources().getDrawable(
						R.drawable.hello_btn_selected);
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				searchBtnHello.setCompoundDrawables(left, null, null, null);
				searchBtnHello.setPadding(12, 0, 12, 0);
				searchBtnHello.setTextColor(getResources().getColor(
						R.color.gray_hello_color));
			} else {
				Drawable left = getResources().getDrawable(
						R.drawable.btn_search_hello_icon);
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				searchBtnHello.setCompoundDrawables(left, null, null, null);
				searchBtnHello.setTextColor(getResources().getColor(
						R.color.pink_hello_color));
				searchBtnHello.setBackgroundResource(R.drawable.btn_frame_red);
				searchBtnHello.setPadding(12, 0, 12, 0);
			}

			// The tap goes through the handler, with position in arg1 and uid in arg2, rather than
			// sending directly.
			searchBtnHello.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage(
							RESULT_SEND_HELLO_IF_ALLOWED, position, brief.uid);
					handler.sendMessage(msg);
				}
			});

			// A missing nickname is filled in on the BriefInfo itself, so later toasts see the
			// same placeholder; which placeholder is used depends on AppConfig.gender.
			if (TextUtils.isEmpty(brief.nickname)) {
				brief.nickname = AppConfig.gender == 0 ? "男士"
						: "女士";
			}
			nameView.setText(brief.nickname);
			// The badge shows only for vip value 2.
			view.findViewById(R.id.search_iv_badge).setVisibility(
					brief.vip == 2 ? View.VISIBLE : View.GONE);
			regionView.setText(RegionUtil.getRegionName(SeniorSearchAct.this,
					brief.province, brief.city));
			ageView.setText(brief.age + "岁");
			heightView.setText(brief.height + "cm");

			// Style names are split on spaces if there are any, else on commas. With more than two
			// names, two different random indices are picked, so the shown tags can change on each
			// redraw; with exactly two, num1 0 and num2 1 show both in order.
			String str = StyleUtil.getStyleNames(context, brief.style);
			String[] arr = new String[50];

			int num1 = 0;
			int num2 = 1;

			if (!TextUtils.isEmpty(str)) {
				if (str.contains(" ")) {
					arr = str.split(" ");
				} else {
					arr = str.split(",");
				}

				if (arr.length > 2) {
					Random random = new Random();
					num1 = random.nextInt(arr.length);
					num2 = random.nextInt(arr.length);
					while (num1 == num2) {
						num2 = random.nextInt(arr.length);
					}
				}
			}

			Logger.info("SearchAct",
					"name : " + brief.nickname + "    str  : " + str.toString());

			// Example: 'a,b' gives style 'a' and hobby 'b', and 'a' gives only the style; an empty
			// string hides both, so the 50-slot arr is never read.
			if (str.length() == 0) {
				styleView.setVisibility(View.INVISIBLE);
				hobbyView.setVisibility(View.INVISIBLE);

			} else if (arr.length == 1) {
				styleView.setVisibility(View.VISIBLE);
				hobbyView.setVisibility(View.INVISIBLE);
				styleView.setText(arr[num1]);

			} else if (arr.length > 1) {
				hobbyView.setVisibility(View.VISIBLE);
				styleView.setVisibility(View.VISIBLE);

				styleView.setText(arr[num1]);
				hobbyView.setText(arr[num2]);
			}

			// brief.education is used directly as the index into the edu string array.
			String[] edu = getResources().getStringArray(R.array.edu);
			eduView.setText(edu[brief.education]);
			// The uid tag lets refreshAvatarByTag, onItemClick and the greeting-success handler
			// find this row; since it is a boxed Integer, findViewWithTag matches it by equals.
			convertView.setTag(brief.uid);
			return convertView;
		}
	}

	/**
	 * 按 uid 标签刷新列表中对应行的头像
	 * 
	 * @param tag
	 */
	private void refreshAvatarByTag(int tag) {
		Logger.debug("SearchAct", "refreshBmpByTag=" + tag);

		ViewGroup view = null;
		try {
			view = (ViewGroup) listView.findViewWithTag(tag);
		} catch (Exception e) {
		}
		if (view == null) {
			Logger.debug("SearchAct", "cannot find tag=" + tag);
			return;
		}
		ImageView avatarView = (ImageView) view.findViewById(R.id.search_iv_avatar);
		int i = 0;
		String avatar = null;
		for (; i < results.size(); i++) {
			if (tag == results.get(i).uid) {
				avatar = results.get(i).avatar;
				Logger.debug("SearchAct", "find tag at " + i);
				break;
			}
		}
		// If no BriefInfo matches, avatar stays null and the row is left as it is.
		if (i == results.size()) {
			Logger.debug("SearchAct", "cannot find tag in bil");
		}

		Bitmap photo = null;
		if (!TextUtils.isEmpty(avatar)) {
			photo = BitmapUtil.loadBitmap(avatar, iconScale, iconScale);
		}
		if (photo != null) {
			avatarView.setImageBitmap(BitmapUtil.toRoundCorner(photo, 10));
		}

	}

	/**
	 * Uses the uid tag set in getView rather than the position; views without a tag are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (view.getTag() == null) {
			return;
		}
		int viewUID = (Integer) view.getTag();

		openUserInfo(viewUID);
	}

	/**
	 * 打开对方的资料（openUserInfo）
	 * 
	 */
	private void openUserInfo(int uid) {
		Intent i = new Intent(SeniorSearchAct.this, OtherInfoAct.class);
		i.putExtra("user_info", BriefInfo.getInfoByUid(results, uid));
		startActivityForResult(i, 6301);
	}

	@Override
	public void onClick(View v) {
		Logger.verbose("SearchAct", "onClick clicked");

		if (v.getId() == R.id.btn_left) {
			this.finish();
		} else if (R.id.search_header_ll_banner == v
				.getId()) {
			Intent n = new Intent(SeniorSearchAct.this,
					MemberServiceVIPAct.class);
			startActivity(n);
		}
	}

	/**
	 * 发送打招呼请求
	 * 
	 * @param uid
	 * @param position
	 * @param content
	 * @param type
	 */
	private void sendHello(final int uid, final int position,
			final String content, final int type) {
		if (helloTask != null) {
			helloTask.cancel();
		}
		helloTask = new HelloRequest(this);
		helloTask.setParams(uid, content, type);
		helloTask.setListener(new NetRequest.RequestListener() {

			@Override
			public void onSuccess(NetRequest request) {
				if (request.getResponse().getCode() == 200) {
					// 把打招呼信息加入数据库
					int msgid = (int) (System.currentTimeMillis() / 1000);
					MailItem item = new MailItem();
					item.myid = AppConfig.myUid;
					item.msgid = msgid;
					item.contact = uid;
					item.sender = 1;
					item.read = 1;
					item.lock = 0;
					item.type = type;
					item.content = content;
					item.date = DateUtil.now();

					ArrayList<MailItem> list = new ArrayList<MailItem>();
					list.add(item);
					MailDao.insertAll(SeniorSearchAct.this, list);
					// arg1 carries the position and arg2 the uid; the handler looks the row up by
					// uid.
					Message msg = handler.obtainMessage(
							RESULT_SEND_HELLO_SUCCESS, position, uid, 0);
					handler.sendMessage(msg);
				} else if (request.getResponse().getCode() == 201) {
					Message msg = handler.obtainMessage(
							RESULT_SEND_HELLO_FREQUENCE_LIMIT, uid, 0);
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				Message msg = handler.obtainMessage(
						RESULT_SEND_HELLO_NET_FAILURE,
						position, 0);
				handler.sendMessage(msg);
			}
		});
		helloTask.start();
	}

	/**
	 * 当天免费打招呼次数用完时的提示对话框
	 */
	private void showHelloLimitDialog() {
		if (AppConfig.gender == 0) {
			showTwoButtonDialog("提示",
					"您当天的免费打招呼次数已用完，马上免费开通私信包月吧！", "取消", "确定",
					new BaseAct.ConfirmCallback() {

						@Override
						public void onResult(boolean comfirm) {
							if (comfirm) {
								startActivity(new Intent(SeniorSearchAct.this,
										BindingPhoneAct.class));
							}
						}
					});
		} else {
			showTwoButtonDialog("提示",
					"您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。",
					"取消", "确定", new BaseAct.ConfirmCallback() {

						@Override
						public void onResult(boolean comfirm) {
							if (comfirm) {
								Intent intent = new Intent(
										SeniorSearchAct.this,
										NewMemSerMailAct.class);
								startActivity(intent);
							}
						}
					});
		}
	}

	/**
	 * @param position
	 * @param uid
	 */
	private void sendHelloIfAllowed(final int position, final int uid) {
		String recDate = MailDao.getLastSentTime(SeniorSearchAct.this,
				AppConfig.myUid, uid,
				2);

		if (MailDao.hasRecentGreeting(SeniorSearchAct.this, AppConfig.myUid,
				uid)
				&& DateUtil.isToday(DateUtil
						.parse(recDate))) {
			handler.sendEmptyMessage(RESULT_SEND_HELLO_IS_SENDED_TODAY);
		} else {
			sendHello(uid, position, "[打招呼] 很想认识您，期待回复。", 2);
		}
	}

	/**
	 * Message codes switched on in ResultHandler.handleMessage; each must stay distinct.
	 */
	private final static int RESULT_FLUSH_SUCCESS = 2611;
	private final static int RESULT_REFRESH_AVATAR = 2612;
	private final static int RESULT_ADD_SEARCH_RESULTS = 2614;
	private final static int RESULT_REFRESH_FAIL = 2615;
	private final static int RESULT_ADD_RESULTS_FAIL = 2616;
	private final static int RESULT_FLUSH_NO_NEW_RESULTS = 2617;
	private final static int RESULT_TOAST_NOT_CONNECTED = 2613;
	private final static int RESULT_SEND_HELLO_SUCCESS = 2618;
	private final static int RESULT_SEND_HELLO_FREQUENCE_LIMIT = 2619;
	private final static int RESULT_SEND_HELLO_IS_SENDED_TODAY = 2620;
	private final static int RESULT_SEND_HELLO_NET_FAILURE = 2622;
	private final static int RESULT_SEND_HELLO_IF_ALLOWED = 2621;
	private final static int RESULT_PROGRESS_SHOW = 2623;
	private final static int RESULT_PROGRESS_DISMISS = 2624;
	private final static int RESULT_SEND_HELLO_ONCE_A_DAY = 2625;

	/**
	 * Runs on the main looper and turns the codes posted by network and loader callbacks into
	 * changes to the list, the empty view, the progress bar and toasts.
	 */
	private class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends pageResults to results and redraws; e(true) on the pull list is called first
			// regardless of the data.
			case RESULT_ADD_SEARCH_RESULTS: {	
				if (pullListView != null) {
					pullListView.e(true);
				}
				if (allResults == null) {
					return;
				}
				if (listView != null) {
					resultAdapter.updateData(pageResults, true);
					resultAdapter.notifyDataSetChanged();
				}
				break;
			}
			// A refresh rebuilds the adapter from allResults and sets it on the list, since
			// resetAdapter leaves the new adapter unattached.
			case RESULT_FLUSH_SUCCESS: {
				if (results == null) {
					pullListView.a(emptyView);
					return;
				}
				pullListView.b(emptyView);
				resetAdapter();
				if (resultAdapter != null) {
					resultAdapter.updateData(allResults, false);
				}
				if (listView != null) {
					listView.setAdapter(resultAdapter);
					pullListView.e();
				}
				break;
			}
			// With nothing shown yet, the no-match text appears in emptyView; with rows already
			// shown, the list is only redrawn, so an empty append page keeps the current rows.
			case RESULT_FLUSH_NO_NEW_RESULTS: {
				if (results == null || results.size() == 0) {
					emptyView.setText("没有搜到符合条件的人\n\n您的条件是不是太苛刻了？\n\n建议重设条件");
					pullListView.a(emptyView);
					if (pullListView != null) {
						pullListView.e();
						pullListView.e(false);
					}
					return;
				}
				pullListView.h();
				resultAdapter.notifyDataSetChanged();
				break;
			}
			// A refresh failure keeps the previous rows when any were fetched and just shows a
			// toast; with none, updateEmptyView puts up the network message.
			case RESULT_REFRESH_FAIL: {
				if (listView != null) {
					pullListView.e();
				}
				if (allResults == null || allResults.size() == 0) {
					updateEmptyView();
					pullListView.a(emptyView);
					return;
				}
				pullListView.b(emptyView);
				showToast("获取最新搜索结果失败!");
				break;
			}
			case RESULT_ADD_RESULTS_FAIL: {
				if (pullListView != null) {
					pullListView.e(true);
				}
				if (listView != null) {
					resultAdapter.notifyDataSetChanged();
				}
				showToast("获取更多搜索结果失败!");
				break;
			}
			case RESULT_REFRESH_AVATAR: {
				int tag = msg.arg1;
				refreshAvatarByTag(tag);
				break;
			}
			case RESULT_SEND_HELLO_SUCCESS: {
				int position = msg.arg1;
				int uid = msg.arg2;
				// The row is looked up by uid, since the list may have changed since the click.
				BriefInfo brief = null;
				for (BriefInfo b : results) {
					if (b != null && b.uid == uid) {
						brief = b;
						break;
					}
				}
				// The fallback name matches the placeholder getView uses for rows without a
				// nickname.
				if (brief != null && TextUtils.isEmpty(brief.nickname)) {
					brief.nickname = AppConfig.gender == 0 ? "男士"
							: "女士";
				}
				String name = brief != null ? brief.nickname
						: (AppConfig.gender == 0 ? "男士" : "女士");
				String text = "和" + name + "打了个招呼,请耐心等待回复!";
				showToast(text);
				ViewGroup view = null;
				view = (ViewGroup) listView.findViewWithTag(uid);
				// 对应行已滚出屏幕时不再更新按钮
				if (view == null) {
					break;
				}
				// The visible row's button gets the same gray style getView gives users greeted
				// today.
				Button searchBtnHello = (Button) view
						.findViewById(R.id.search_btn_hello);
				searchBtnHello.setBackgroundResource(R.drawable.btn_gray);
				Drawable left = getResources().getDrawable(
						R.drawable.hello_btn_selected);
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				searchBtnHello.setCompoundDrawables(left, null, null, null);
				searchBtnHello.setTextColor(getResources().getColor(
						R.color.gray_hello_color));
				searchBtnHello.setPadding(12, 0, 12, 0);
				break;
			}
			case RESULT_SEND_HELLO_FREQUENCE_LIMIT: {
				showHelloLimitDialog();
				break;
			}
			case RESULT_SEND_HELLO_IS_SENDED_TODAY: {
				showToast("对不起，每天只能给对方打一次招呼。");
				break;
			}
			case RESULT_SEND_HELLO_NET_FAILURE: {
				showToast("请求失败请一会重试");
				break;
			}
			case RESULT_SEND_HELLO_IF_ALLOWED: {
				int position = msg.arg1;
				int uid = msg.arg2;

				sendHelloIfAllowed(position, uid);
				break;
			}
			case RESULT_PROGRESS_SHOW: {
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
			case RESULT_PROGRESS_DISMISS: {
				progressBar.setVisibility(View.GONE);
				break;
			}
			case RESULT_SEND_HELLO_ONCE_A_DAY: {
				showToast("对不起，每天只能给对方打一次招呼。");
				break;
			}
			case RESULT_TOAST_NOT_CONNECTED: {
				showToast("网络不通。请检查手机是否联网。");
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	/**
	 * Hides the progress bar when leaving, since a search started earlier keeps running and is not
	 * cancelled here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		handler.sendEmptyMessage(RESULT_PROGRESS_DISMISS);
	}

	/**
	 * Android calls onActivityResult before onResume, so the flag set for request 6301 is seen
	 * here; otherwise the filter is re-read from AppConfig2 and a fresh search starts, which also
	 * covers the first start after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.info("SearchAct", "onResume ...");
		if (!returnedFromInfo) {
			searchFilter = AppConfig2.getInstance().getSearchFilter();
			Logger.info("SearchAct", "=================onResume");
			loadSearch(true);
		} else {
			returnedFromInfo = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 资料页返回时，不用刷新资料
		if (requestCode == 6301) {
			Logger.info("SearchAct", "return from other info act, needn't reload");
			returnedFromInfo = true;
		} else if (resultCode == RESULT_OK
				&& requestCode == 1302) {
			if (results != null) {
				results.clear();
				emptyView.setText("");
				resultAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads the next page unless the last search ended paging; k() on the pull list is called
	 * before the request.
	 */
	@Override
	public void a() {
		Logger.info("SearchAct",
				"==========onLastItemVisible========flush = false;");
		if (noMoreResults) {
			return;
		}
		pullListView.k();
		loadSearch(false);

	}

	/**
	 * Starts a full refresh from offset 0 after calling b(emptyView) on the pull list.
	 */
	@Override
	public void c() {
		Logger.info("SearchAct", "==========onRefresh========flush = true;");
		pullListView.b(emptyView);
		loadSearch(true);
	}

	/**
	 * Fixed page size written into fCount for every request; a shorter reply does not end paging,
	 * only an empty one does.
	 */
	private int getPageSize() {
		return 30;
	}

}
