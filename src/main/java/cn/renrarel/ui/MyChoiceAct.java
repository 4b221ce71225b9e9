/*
 * Lists users for one of two tabs, "my choice" or the matchmaker's recommendations, chosen by the
 * intent's type extra: 1 or 2. onCreate queues message 0 and starts a DataLoader. The handler
 * message builds the adapter, and the loader's callback fills briefList, hides the progress bar
 * and refreshes the list. In my choice mode the callback then loads each row's detail in turn
 * through DetailTask, replacing rows as results arrive. Avatars missing from BitmapUtil are
 * fetched by ImageLoader2, whose callback is posted to uiHandler and redraws the row tagged with
 * that user id.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppState;
import cn.renrarel.R;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.task.DataLoader;
import cn.renrarel.task.DetailTask;
import util.BitmapUtil;
import cn.renrarel.util.ImageLoader2;
import cn.renrarel.util.LoadListener;
import p.Logger;

import java.util.List;

public class MyChoiceAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

private DataLoader dataLoader;
	
	/**
	 * Built by setupAdapter; it reads briefList from this activity on every call, so replacing
	 * briefList and notifying is enough to show new data.
	 */
	MyChoiceAdapter adapter;
	
	ListView listView;
	
	TextView titleView;
	
	/**
	 * Shared by the adapter and all callbacks; it stays null until DataLoader reports, and the
	 * adapter then counts 0 rows.
	 */
	List briefList;
	
	/**
	 * At most one detail request is live; loadDetail cancels the previous one before starting the
	 * next.
	 */
	DetailTask detailTask;
	
	/**
	 * 1 selects my choice mode, which also loads details; 2 selects recommend mode.
	 */
	int rankType;
	
	ProgressBar progressBar;
	
	TextView emptyView;
	
	/**
	 * Mode values handed to MyChoiceAdapter: 0 for rankType 1, 1 for rankType 2.
	 */
	static int modeChoice = 0;
	
	static int modeRecommend = 1;
	
	private AppState appState;
	
	int pendingCount = 0;
	
	/**
	 * Created with the activity, so it is bound to the looper of the thread that builds the
	 * activity.
	 */
	Handler uiHandler = new MyChoiceHandler(this);
	
	private LoadListener loadListener = new MyChoiceLoadListener(this);
	
	/**
	 * Reports each finished avatar through loadListener with the user id given to load, which
	 * leads to refreshBitmapByTag.
	 */
	ImageLoader2 imageLoader = new ImageLoader2(AppState.getInstance().getContext(), loadListener);
	
	//Reload the avatar of the list row tagged with the given user id
	void refreshBitmapByTag(int tag) {
		Bitmap bitmap = null;
		String logMsg = "refreshBmpByTag=" + tag;
		ViewGroup group = null;
		try {
			// getView tags each row with the user's uid, so the int tag here is boxed and matched
			// against that value; a row scrolled off screen or recycled is not found, and the
			// method returns.
			group = (ViewGroup) listView.findViewWithTag(tag);
		} catch (Exception e) {
		}
		if (group == null) {
			String missMsg = "cannot find tag=" + tag;
			return;
		}
		
		ImageView avatarView = (ImageView) group.findViewById(R.id.item_avatar);
		String avatar = null;
		// Finds the avatar path by uid; if no entry matches, avatar stays null and the row is left
		// unchanged.
		for (int index = 0; index < briefList.size(); index++) {
			BriefInfo info = (BriefInfo) briefList.get(index);
			if (tag == info.uid) {
				avatar = info.avatar;
				String foundMsg = "find tag at " + index;
				break;
			}
		}
		briefList.size();
		if (!TextUtils.isEmpty(avatar)) {
			// Reloads the avatar at iconScale in both dimensions and rounds it with radius 10, the
			// same rounding as getView.
			bitmap = BitmapUtil.loadBitmap(avatar, iconScale, iconScale);
		}
		if (bitmap != null) {
			avatarView.setImageBitmap(BitmapUtil.toRoundCorner(bitmap, 10));
		}
	}
	
	/**
	 * Runs from message 0, after onCreate has assigned titleView, emptyView and listView, because
	 * the message is queued rather than handled at once.
	 */
	void setupAdapter() {
		if (rankType == 1) {
			titleView.setText("我的选择");
			emptyView.setText("您还没有选择满意的人");
			adapter = new MyChoiceAdapter(this, this, modeChoice);
		} else if (rankType == 2) {
			titleView.setText("红娘推荐");
			emptyView.setText("还没有任何推荐");
			adapter = new MyChoiceAdapter(this, this, modeRecommend);
		}
		Logger.d("MyChoiceAct", "-------mAdapter-----" + adapter.getCount());
		listView.setAdapter(adapter);
	}
	
	//Request the detail of the user at the given position, cancelling any pending request
	void loadDetail(int position) {
		// Cancelling first keeps the chain to one request at a time: a new position replaces any
		// unfinished one.
		if (detailTask != null) {
			detailTask.cancel();
		}
		detailTask = new DetailTask(this);
		detailTask.setUser(((BriefInfo) briefList.get(position)).uid, 0);
		// The callback carries the position so the result replaces that exact row and the chain
		// can move on to position + 1.
		detailTask.setCallback(new MyChoiceDetailCallback(this, position));
		detailTask.load();
	}
	
	void notifyListChanged() {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.mychoice_list);
		
		appState = AppState.getInstance();
		// Defaults to 1, my choice mode, when the extra is missing.
		rankType = getIntent().getIntExtra("type", 1);
		
		String logMsg = "mCurRankType = " + rankType;
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		emptyView = (TextView)findViewById(R.id.empty_view);
		
		// Queued, not run now: setupAdapter runs after onCreate returns, once listView and
		// titleView below are assigned.
		uiHandler.sendEmptyMessage(0);
		
		dataLoader = new DataLoader(this);
		// The loader is told which list to fetch before load is called.
		dataLoader.rankType = rankType;
		dataLoader.setCallback(new MyChoiceDataCallback(this));
		dataLoader.load();
		
		Button backButton = (Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.main_title_tv);
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels both loaders while the activity is still alive, before the base class teardown.
		if (dataLoader != null) {
			dataLoader.cancel();
		}
		if (detailTask != null) {
			detailTask.cancel();
		}
		super.onDestroy();
	}
	
	public void onClick(View v) {
		
		if(v.getId() == R.id.back_btn) {
			
			finish();
		}
	}
	
	//Click event happened for showing the detail info about user
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		
		// Guards against a tap before the list arrives and against a position past the end.
		if(briefList != null) {
			if(briefList.size() > position) {
				
				BriefInfo brief = (BriefInfo)briefList.get(position);
				int mySex = AppState.getInstance().getSex();
				// Only users whose sex differs from the current user open a profile. The passed
				// BriefInfo carries uid, nickname and the sex flipped from the listed value: 1
				// becomes 0, and any other value becomes 1.
				if (brief.sex != mySex) {
					
					BriefInfo briefInfo = new BriefInfo();
					briefInfo.uid = brief.uid;
					briefInfo.nickname = brief.nickname;
					briefInfo.sex = (brief.sex == 1) ? 0 : 1;
					Intent intent = new Intent(MyChoiceAct.this, OtherInfoAct.class);
					intent.putExtra("user_info", briefInfo);
					startActivity(intent);
				}
			}
		}
	}
	
	static class MyChoiceHandler extends Handler {
		private final MyChoiceAct act;

		MyChoiceHandler(MyChoiceAct act) {
			this.act = act;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what 0 is handled; it builds the adapter.
			if (msg.what == 0)
				act.setupAdapter();
		}
	}

	static class MyChoiceLoadListener implements LoadListener {
		private final MyChoiceAct act;

		MyChoiceLoadListener(MyChoiceAct act) {
			this.act = act;
		}

		@Override
		public void onLoaded(final int tag) {
			// The loader may report from another thread, so the row refresh is posted to uiHandler
			// and runs on its looper.
			act.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					act.refreshBitmapByTag(tag);
				}
			});
		}
	}

	/** The list arrived: shows it, and in my choice mode loads the rows' details one by one. */
	static class MyChoiceDataCallback implements DataLoader.Callback {
		private final MyChoiceAct act;

		MyChoiceDataCallback(MyChoiceAct act) {
			this.act = act;
		}

		@Override
		public void onLoaded(List<BriefInfo> list) {
			// A null result is replaced by an empty list, so the empty view shows and getCount
			// returns 0 instead of failing.
			act.briefList = list == null ? new java.util.ArrayList<BriefInfo>() : list;
			act.progressBar.setVisibility(View.GONE);
			act.emptyView.setVisibility(act.briefList.isEmpty() ? View.VISIBLE : View.GONE);
			act.notifyListChanged();
			// Starts the detail chain at row 0 only in my choice mode and only when rows exist.
			if (act.rankType == 1 && !act.briefList.isEmpty())
				act.loadDetail(0);
		}
	}

	static class MyChoiceDetailCallback implements DetailTask.Callback {
		private final MyChoiceAct act;
		private final int position;

		MyChoiceDetailCallback(MyChoiceAct act, int position) {
			this.act = act;
			this.position = position;
		}

		@Override
		public void onDetail(BriefInfo info) {
			// A null detail or a stale position leaves the row as it was, but the chain still
			// continues. For 3 rows the calls go 0, 1, 2, and then stop because 3 < 3 is false.
			if (info != null && act.briefList != null && position < act.briefList.size()) {
				act.briefList.set(position, info);
				act.notifyListChanged();
			}
			if (act.briefList != null && position + 1 < act.briefList.size())
				act.loadDetail(position + 1);
		}
	}

	static class MyChoiceAdapter extends BaseAdapter {
		private final android.content.Context context;
		private final MyChoiceAct act;
		private final int mode;

		MyChoiceAdapter(android.content.Context context, MyChoiceAct act, int mode) {
			this.context = context;
			this.act = act;
			this.mode = mode;
		}

		@Override
		public int getCount() {
			// Reads the activity's current list, so zero rows are shown until DataLoader has
			// delivered one.
			return act.briefList == null ? 0 : act.briefList.size();
		}

		@Override
		public Object getItem(int position) {
			return act.briefList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = android.view.LayoutInflater.from(context).inflate(R.layout.mychoice_item, parent, false);
			BriefInfo info = (BriefInfo) act.briefList.get(position);
			// The uid tag is what refreshBitmapByTag searches for; it is reset on every bind,
			// because recycled views keep the tag of their previous row.
			view.setTag(info.uid);
			((TextView) view.findViewById(R.id.item_name)).setText(info.nickname);
			((TextView) view.findViewById(R.id.item_info)).setText(info.age + "岁 " + info.height + "cm");
			ImageView iv = (ImageView) view.findViewById(R.id.item_avatar);
			// Tries a cached or local bitmap first. When none is found, the placeholder is shown
			// and ImageLoader2 is asked to fetch it under the uid, which later redraws this row.
			Bitmap bmp = BitmapUtil.loadBitmap(info.avatar, 0, 0);
			if (bmp != null) {
				iv.setImageBitmap(BitmapUtil.toRoundCorner(bmp, 10));
			} else {
				iv.setImageResource(R.drawable.ic_avatar);
				act.imageLoader.load(info.avatar, info.uid);
			}
			return view;
		}
	}
}
