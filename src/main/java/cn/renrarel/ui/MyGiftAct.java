/*
 * Lists the gifts the user has received and refreshes them from the server. GiftLoadCallback saves
 * the server's gifts through GiftDao and posts 1 or 2 to GiftHandler. GiftHandler re-reads the
 * stored list on the main thread and notifies GiftAdapter, which reads act.gifts directly, so
 * replacing that field and notifying is how the list refreshes. Tapping an unopened gift disables
 * the list and plays an animation; after one second GiftClickTask marks the gift opened. Tapping
 * an opened gift shows the sender's profile.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.b.GiftLoader;
import cn.renrarel.db.GiftItem;
import cn.renrarel.db.GiftReporter;
import cn.renrarel.db.GiftRepository;
import cn.renrarel.ds.BriefInfo;

import java.util.List;

/**
 * Received gifts. Stored gifts for AppConfig.uid show at once, and a loader then starts from the
 * smallest stored order.
 */
public class MyGiftAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ProgressBar progressBar;
	ListView listView;
	List gifts;
	TextView emptyView;
	GiftAdapter adapter;
	AnimationScaler giftAnimator;
	Handler handler = new GiftHandler(this);
	int userLevel = AppSettings.getInstance().getUserLevel();
	private GiftLoader loader;

	static void hideProgress(MyGiftAct act) {
		if (act.progressBar != null) {
			act.progressBar.setVisibility(View.GONE);
		}
	}

	static void showProgress(MyGiftAct act) {
		if (act.progressBar != null) {
			act.progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_gift);
		progressBar = (ProgressBar) findViewById(R.id.pb_myGift);
		giftAnimator = (AnimationScaler) findViewById(R.id.animator);
		((Button) findViewById(R.id.btn_left)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我收到的礼物");

		// This may be null or empty; the empty text below and the adapter's getCount both handle
		// that.
		gifts = GiftRepository.getGifts(this, AppConfig.uid);
		listView = (ListView) findViewById(R.id.lv_mygift);
		adapter = new GiftAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		emptyView = (TextView) findViewById(R.id.tv_myGift_empty);
		listView.setEmptyView(emptyView);
		if (gifts == null || gifts.size() == 0) {
			emptyView.setText("您还没有收到礼物！");
		} else {
			emptyView.setText("");
		}

		if (loader != null) {
			loader.cancel();
		}
		// Progress is shown before the loader starts, and message 1 or 2 hides it again.
		this.handler.sendEmptyMessage(3);
		int minOrder = GiftRepository.getMinOrder(this, AppConfig.uid);
		loader = new GiftLoader(this);
		loader.setMinOrder(minOrder);
		loader.setListener(new GiftLoadCallback(this));
		loader.start();
		GiftReporter.report(this, AppConfig.uid);
	}

	@Override
	protected void onDestroy() {
		if (loader != null) {
			loader.cancel();
		}
		// Pending messages are removed so that a late loader result does not update views after
		// the page is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

	public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
		// A tap on a position past the current list is ignored.
		if (gifts.size() <= i) {
			return;
		}
		GiftItem gift = (GiftItem) gifts.get(i);
		ImageView imageview = (ImageView) view1.findViewById(R.id.iv_gift_gift);
		if (((GiftItem) gifts.get(i)).state == 0) {
			// play the opening animation from the gift icon's position
			int location[] = { 0, 0 };
			giftAnimator.setVisibility(View.VISIBLE);
			// The list stays disabled for the 1000 ms delay, so no second tap can arrive;
			// GiftClickTask re-enables it.
			listView.setEnabled(false);
			imageview.getLocationOnScreen(location);
			location[0] += imageview.getWidth() / 2;
			location[1] -= imageview.getHeight() / 2;
			giftAnimator.startAt(location);
			Handler handler1 = new Handler();
			// The Handler is created on the UI thread that delivers item clicks, so the task runs
			// there.
			handler1.postDelayed(new GiftClickTask(this, i), 1000L);
		} else {
			BriefInfo user = new BriefInfo();
			user.uid = gift.senderId;
			user.nickname = gift.senderName;
			// The sender is given the opposite gender: AppConfig.gender 1 gives 0, and any other
			// value gives 1.
			user.sex = AppConfig.gender == 1 ? 0 : 1;
			Intent intent = new Intent(this, OtherInfoAct.class);
			intent.putExtra("user_info", user);
			startActivity(intent);
		}
	}
	/** 3 shows the progress bar; 1 the loaded gifts are stored: the list shows them; 2 loading failed. */
	static class GiftHandler extends Handler {
		private final MyGiftAct act;

		GiftHandler(MyGiftAct act) {
			this.act = act;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				showProgress(act);
				break;
			case 1:
				// The list is re-read from the repository rather than taken from the response, so
				// it shows what was stored.
				act.gifts = GiftRepository.getGifts(act, AppConfig.uid);
				act.adapter.notifyDataSetChanged();
				hideProgress(act);
				break;
			case 2:
				hideProgress(act);
				break;
			}
		}
	}

	/** Stores the gifts the loader brought (GiftDao, as MyGiftSvc does), then tells the handler. */
	static class GiftLoadCallback implements d.HttpRequest.RequestCallback {
		private final MyGiftAct act;

		GiftLoadCallback(MyGiftAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(d.HttpRequest req) {
			d.GiftResponse resp = (d.GiftResponse) req.getResponse();
			if (resp.getCode() == 200) {
				cn.renrarel.db.GiftDao.saveGifts(act, resp.getGifts());
				act.handler.sendEmptyMessage(1);
			} else {
				act.handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onFailure(d.HttpRequest req) {
			act.handler.sendEmptyMessage(2);
		}
	}

	/** The opening animation is over: the gift is opened and the list usable again. */
	static class GiftClickTask implements Runnable {
		private final MyGiftAct act;
		private final int position;
		private final GiftItem gift;

		GiftClickTask(MyGiftAct act, int position) {
			this.act = act;
			this.position = position;
			// The gift is captured now, so the item marked opened is the one that was tapped.
			this.gift = (GiftItem) act.gifts.get(position);
		}

		@Override
		public void run() {
			act.giftAnimator.setVisibility(View.GONE);
			act.listView.setEnabled(true);
			GiftRepository.setOpened(act, AppConfig.uid, gift.id);
			// The in-memory state is updated as well, so the row shows as opened without
			// re-reading the repository.
			gift.state = 1;
			act.adapter.notifyDataSetChanged();
		}
	}

	/** A row per received gift: the sender (a title by the user's sex when unknown), the count and time, opened or not. */
	static class GiftAdapter extends android.widget.BaseAdapter {
		private final android.content.Context context;
		private final MyGiftAct act;

		GiftAdapter(android.content.Context context, MyGiftAct act) {
			this.context = context;
			this.act = act;
		}

		@Override
		public int getCount() {
			return act.gifts == null ? 0 : act.gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return act.gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			if (convertView == null) {
				// A layout is inflated only when there is no recycled row to reuse.
				convertView = android.view.LayoutInflater.from(context).inflate(R.layout.mygift_item, parent, false);
			}
			GiftItem gift = (GiftItem) act.gifts.get(position);
			// A missing sender name falls back to a title chosen from AppConfig.gender: 1 gives
			// 女士, and any other value gives 男士.
			String sender = gift.senderName != null ? gift.senderName : (AppConfig.gender == 1 ? "女士" : "男士");
			((TextView) convertView.findViewById(R.id.tv_gift_sender)).setText(sender + "  x" + gift.count + "  " + gift.time);
			((TextView) convertView.findViewById(R.id.tv_gift_state)).setText(gift.state == 0 ? "未拆开" : "已拆开");
			return convertView;
		}
	}
}
