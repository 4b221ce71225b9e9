/*
 * Shows the day's recommended users, up to nine, in a grid after dropping contacts, followed users
 * and users shown before. A selection is built for a group greeting, then the app moves on to
 * MainAct. The loading dialog's listener fetches the list and filters it on the UI thread through
 * loadRecommendations. ShowMessageHandler then binds GridAdapter and starts avatar loads; each
 * finished load, and each bound cell, posts message 6 so setBlurredAvatar draws into the cell
 * tagged with that index. Tapping a cell opens a popup whose greet button adds the user to si. The
 * greet button, or a ninth selection, sends every id in si through SendDialog. Skip, back, an
 * empty list or a successful send all end in goToMain.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.AppConfig2.ScreenInfo;
import cn.renrarel.dialog.LoadingDialog;
import cn.renrarel.dialog.SendDialog;
import cn.renrarel.db.GreetRecordDb;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.RecordDb;
import cn.renrarel.db.UserCard;
import o.AvatarLoader;
import o.BitmapUtil;
import o.BlurTransform;
import o.RegionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows up to nine recommended users of the day in a grid; the user can greet
 * them.
 */
public class DayShowAct extends BaseAct implements View.OnClickListener {

	GridView gridView;

	ProgressBar progressBar;

	/**
	 * Its label is set in onCreate; tapping it leaves for MainAct.
	 */
	private Button skipButton;
	private TextView tipView;
	// popup with the details of a user
	PopupWindow popupWindow;
	// this is recommendation items, maximum 9
	ArrayList bil = new ArrayList();
	// use arraylist to contain the selected
	ArrayList si = new ArrayList();

	/**
	 * loading dialog
	 * */
	private LoadingDialog loadingDialog;
	
	/**
	 * Kept so an earlier send dialog is dismissed before a new one opens.
	 */
	private SendDialog sendDialog;

	/**
	 * filters the recommended users and keeps up to nine of them
	 */
	protected final void loadRecommendations(List mRttBil) {
		if (mRttBil == null || mRttBil.size() == 0) {
			return;
		}
		// filter out contacts, followed users and users already shown

		ArrayList lists2 = Contact.getContactList(this, AppConfig.userId);
		if (lists2 != null && lists2.size() > 0) {
			// Walks backwards so that removing index i does not shift the entries still to be
			// checked.
			for (int i = mRttBil.size() - 1; i >= 0; i--) {
				for (int j = 0; j < lists2.size(); j++) {
					if (((Contact.Item) lists2.get(j)).contactId == ((UserCard) mRttBil
							.get(i)).userId) {
						mRttBil.remove(i);
						break;
					}
				}
			}
		}

		ArrayList lists5 = FollowInfo.getFollows(this, AppConfig.userId, 0);
		if (lists5 != null && lists5.size() > 0) {
			for (int i = mRttBil.size() - 1; i >= 0; i--) {
				for (int j = 0; j < lists5.size(); j++) {
					if (((FollowInfo.Item) lists5.get(j)).uid == ((UserCard) mRttBil
							.get(i)).userId) {
						mRttBil.remove(i);
						break;
					}
				}
			}
		}

		// Users already shown are first gathered into lists9 and then removed by object, not by
		// index.
		ArrayList lists3 = RecordDb.getRecords(this, AppConfig.userId);
		ArrayList lists9 = new ArrayList();
		if (lists3 != null && lists3.size() > 0) {
			for (int i = mRttBil.size() - 1; i >= 0; i--) {
				for (int j = 0; j < lists3.size(); j++) {
					if (((UserCard) lists3.get(j)).userId == ((UserCard) mRttBil
							.get(i)).userId) {
						lists9.add(mRttBil.get(i));
					}
				}
			}
		}
		if (lists9.size() > 0) {
			for (int i = 0; i < lists9.size(); i++) {
				mRttBil.remove(lists9.get(i));
			}
		}

		List lists4 = null;
		if (mRttBil.size() > 9) {
			// A view backed by mRttBil, capped at nine; for example, twelve survivors give indices
			// 0 to 8.
			lists4 = mRttBil.subList(0, 9);
		} else {
			lists4 = mRttBil.subList(0, mRttBil.size());
		}
		// store the shown users
		RecordDb.saveRecords(this, lists4);
		Iterator iterator = lists4.iterator();
		while (iterator.hasNext()) {
			UserCard bu = (UserCard) iterator.next();
			bil.add(bu);
			lists9.add(bu);
		}
	}

	/**
	 * Finishes this screen so back from MainAct does not return here.
	 */
	final void goToMain() {
		hideProgress();
		Intent Act = new Intent(this, MainAct.class);
		startActivity(Act);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		goToMain();
	}

	/**
	 * Alpha ranges from 0 to 1 over the whole window: 0.3 while the popup shows and 1.0 when it is
	 * dismissed.
	 */
	public final void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * show send request dialog.
	 */
	final void showSendDialog(String dt) {
		if (sendDialog != null) {
			sendDialog.dismiss();
		}
		handler.sendEmptyMessage(4);
		sendDialog = new SendDialog(this);
		sendDialog.setUserIds(dt);
		sendDialog.setListener(new SendListener(this));
		sendDialog.show();
	}

	/**
	 * we show progress bar.
	 */
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * we hide progress bar.
	 */
	final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dshow_greet_btn) {
			// Greet records are written for every selected user before the send result is known.
			String ids = getSeldtIds(si);
			GreetRecordDb.saveRecords(this, AppConfig.userId, si);
			showSendDialog(ids);
		} else if (v.getId() == R.id.dshow_skip_btn) {
			goToMain();
		}
	}

	/**
	 * builds "[id1,id2,...]" from the selected users, or an empty string.
	 */
	private static String getSeldtIds(ArrayList seldtObjLists) {
		if (seldtObjLists == null || seldtObjLists.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		UserCard bu;
		for (Iterator iterator = seldtObjLists.iterator(); iterator.hasNext(); sb
				.append(bu.userId).append(",")) {
			bu = (UserCard) iterator.next();
		}

		if (sb.length() > 0) {
			return (new StringBuilder()).append("[").append(
					sb.subSequence(0, sb.length() - 1).toString()).append("]")
					.toString();
		} else {
			return "";
		}
	}

	/**
	 * Positions a popup over the cell tagged with which, showing the user's name, age, height and
	 * region; a blank nickname shows a label chosen by AppConfig.sex.
	 */
	private void showUserPopup(int which) {
		ViewGroup vg = null;
		try {
			vg = (ViewGroup) gridView.findViewWithTag(which);
		} catch (Exception e) {
		}
		if (vg == null) {
			return;
		}
		LinearLayout itemLayout = (LinearLayout) vg.findViewById(R.id.dshow_item_layout);
		itemLayout.setClickable(true);
		int[] screenPos = new int[2];
		itemLayout.getLocationOnScreen(screenPos);
		int x = screenPos[0];
		int y = screenPos[1];

		UserCard bu = (UserCard) bil.get(which);
		View popupView = LayoutInflater.from(this).inflate(R.layout.day_show_popup, null);
		TextView nameView = (TextView) popupView.findViewById(R.id.popup_name);
		if (TextUtils.isEmpty(bu.nickname)) {
			if (AppConfig.sex == 1) {
				nameView.setText("女士");
			} else {
				nameView.setText("男士");
			}
		} else {
			nameView.setText(bu.nickname);
		}
		((TextView) popupView.findViewById(R.id.popup_age)).setText(bu.age + "岁");
		((TextView) popupView.findViewById(R.id.popup_height)).setText(bu.height + "cm");
		((TextView) popupView.findViewById(R.id.popup_region)).setText(
				RegionUtil.getRegionName(this, bu.region, bu.subRegion) + " ");
		((TextView) popupView.findViewById(R.id.popup_greet))
				.setOnClickListener(new PopupGreetListener(this, which));
		((ImageView) popupView.findViewById(R.id.popup_close))
				.setOnClickListener(new PopupCloseListener(this));

		ImageView avatarView = (ImageView) popupView.findViewById(R.id.popup_avatar);
		// Decoded up front so the popup still gets a rounded default picture when the avatar is
		// not available.
		Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(),
				AppSettings.getInstance().getDefaultAvatarRes());
		Bitmap bmp = null;
		if (!TextUtils.isEmpty(bu.avatarUrl)) {
			bmp = BitmapUtil.loadScaled(bu.avatarUrl, iconScale, iconScale);
		}
		if (bmp != null) {
			avatarView.setImageBitmap(bmp);
			avatarView.setImageBitmap(BitmapUtil.toRoundCorner(bmp, 90));
		} else {
			avatarView.setImageBitmap(BitmapUtil.toRoundCorner(defaultBmp, 90));
		}

		// The true argument makes the popup focusable, and the transparent background is set
		// alongside it.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		// Places the popup 30 pixels above the cell's top on screen.
		int top = y - 30;
		// Measures the popup before it is shown so its width is known for placing it in the right
		// column.
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// items of the right column open the popup to their left
		int left = which != 2 && which != 5 && which != 8 ? x
				: x - popupView.findViewById(R.id.popup_container).getMeasuredWidth();
		popupWindow.showAtLocation(vg, Gravity.NO_GRAVITY, left, top);
		setWindowAlpha(0.3F);
	}

	/**
	 * Called after the user joins si; it marks the cell and stops further taps on it.
	 */
	private void onUserSelected(int which) {
		ViewGroup vg = null;
		try {
			vg = (ViewGroup) gridView.findViewWithTag(which);
		} catch (Exception e) {
		}
		if (vg == null) {
			return;
		}
		LinearLayout itemLayout = (LinearLayout) vg.findViewById(R.id.dshow_item_layout);
		((ImageView) vg.findViewById(R.id.dshow_check_img)).setVisibility(View.VISIBLE);
		itemLayout.setSelected(true);
		itemLayout.setClickable(false);
		// greet at once when nine users are selected
		if (si != null && si.size() >= 9) {
			String ids = getSeldtIds(si);
			GreetRecordDb.saveRecords(this, AppConfig.userId, si);
			showSendDialog(ids);
		}
	}

	/**
	 * Replaces any bound adapter with a fresh one over bil.
	 */
	public final void bindAdapter() {
		if (gridView != null) {
			gridView.setAdapter(null);
		}
		GridAdapter mgridAdapter = new GridAdapter(this,this);
		gridView.setAdapter(mgridAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_show);
		handler = new ShowMessageHandler();
		AppSettings ai = AppSettings.getInstance();
		ScreenInfo screenInfo = ai.getScreenInfo();

		// Both values are pixels; for example, density 2.0 gives 200, and a 720-pixel-wide screen
		// gives 720*7/24 = 210 for iconScale.
		sixthWidth = (int) (100 * screenInfo.density);
		sixthWidth = (int) (100 * screenInfo.density);
		iconScale = screenInfo.width * 7 / 24;
		iconScale = iconScale;

		// Records the time this screen was shown in AppSettings.
		ai.setDayShowTime(System.currentTimeMillis());

		gridView = (GridView) findViewById(R.id.dshow_grid_id);
		progressBar = (ProgressBar) findViewById(R.id.dshow_progress_id);
		
		skipButton = (Button) findViewById(R.id.dshow_skip_btn);
		skipButton.setText("跳过");
		skipButton.setOnClickListener(this);
		
		((TextView) findViewById(R.id.nav_title)).setText("每日推荐");
		
		tipView = (TextView) findViewById(R.id.dshow_txt_id);
		if (AppConfig.sex == 1) {
			tipView.setText("今天为您挑选了符合您要求的美女！");
		} else {
			tipView.setText("今天为您挑选了符合您要求的帅哥！");
		}	
		
		Button greetButton = (Button) findViewById(R.id.dshow_greet_btn);
		if (AppConfig.sex == 1) {
			greetButton.setText("向她们打招呼");
		} else {
			greetButton.setText("向他们打招呼");
		}
		greetButton.setOnClickListener(this);
		
		// When there is no network at the start, ShowDelayTask checks again after 500 ms and shows
		// a toast if it is still missing.
		if (!Net.available) {
			handler.postDelayed(new ShowDelayTask(this), 500L);
		}

		handler.sendEmptyMessage(4);
		// show the loading dialog
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(this);
		// onLoad starts the fetch; ShowLoadListener dismisses the dialog when the answer comes.
		loadingDialog.setListener(new ShowLoadListener(this));
		loadingDialog.show();
	}

	/**
	 * set blurred face according to the position.
	 */
	final void setBlurredAvatar(int which) {
		if (bil == null || bil.size() == 0 || which >= bil.size() || which < 0) {
			return;
		}
		ViewGroup vg = null;
		try {
			// The tag is the autoboxed position from GridAdapter.getView; a cell that is not shown
			// yields null and nothing is drawn.
			vg = (ViewGroup) gridView.findViewWithTag(which);
		} catch (Exception e) {
		}
		if (vg == null) {
			return;
		}
		ImageView image = (ImageView) vg.findViewById(R.id.dshow_face_id);

		UserCard bu = (UserCard) bil.get(which);
		String str;
		Bitmap bmp;
		Bitmap newBitmap;
		str = bu.avatarUrl;

		bmp = null;
		if (!TextUtils.isEmpty(str)) {
			// Scaled to iconScale on both sides; a null result leaves the default picture from
			// getView.
			bmp = BitmapUtil.loadScaled(str, iconScale, iconScale);
		}
		if (bmp != null) {
			image.setImageBitmap(bmp);
			// Blur radius 15; the scaled bitmap is replaced by the blurred one.
			newBitmap = new BlurTransform(15).transform(bmp);
			image.setImageBitmap(newBitmap);
		}

	}

	private AvatarLoader.LoadCallback callback = new ShowImageCallback(this);

	AvatarLoader imageLoader = new AvatarLoader(AppSettings.getInstance().getImageCache(), callback);

	/** 0 the day's users are in, 1 none or no answer, 4/5 show/hide the progress, 6 an avatar (arg1) arrived. */
	private class ShowMessageHandler extends android.os.Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hideProgress();
				bindAdapter();
				for (int i = 0; i < bil.size(); i++) {
					UserCard bu = (UserCard) bil.get(i);
					if (TextUtils.isEmpty(bu.avatarUrl)) continue;
					AvatarLoader.LoadRequest request = new AvatarLoader.LoadRequest();
					request.url = bu.avatarUrl;
					request.userId = bu.userId;
					// The grid index goes back as arg1 of message 6, so the right cell is updated.
					request.viewId = i;
					imageLoader.load(request);
				}
				break;
			case 1:
				// No users means no grid, so the screen goes straight to MainAct.
				showToast("今天没有推荐用户呦！");
				goToMain();
				break;
			case 4:
				showProgress();
				break;
			case 5:
				hideProgress();
				break;
			case 6:
				setBlurredAvatar(msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	/** Loads the day's users while the loading dialog shows. */
	private static class ShowLoadListener implements LoadingDialog.Listener {
		private final DayShowAct act;

		ShowLoadListener(DayShowAct act) {
			this.act = act;
		}

		@Override
		public void onLoad(final LoadingDialog dialog) {
			d.RecommendListRequest request = new d.RecommendListRequest(act);
			request.setListener(new d.NetRequest.RequestListener() {
				@Override
				public void onSuccess(final d.NetRequest r) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							d.RecommendListResponse response = (d.RecommendListResponse) r.getResponse();
							// Only code 200 adds users; any other code, or a failure, ends in
							// message 1 and so in goToMain.
							if (response.getCode() == 200) act.loadRecommendations(response.getCards());
							act.handler.sendEmptyMessage(act.bil.size() > 0 ? 0 : 1);
						}
					});
				}

				@Override
				public void onFailure(d.NetRequest r) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							act.handler.sendEmptyMessage(1);
						}
					});
				}
			});
			request.execute();
		}
	}

	/** Offline at the start: checks again and tells the user when there is still no network. */
	private static class ShowDelayTask implements Runnable {
		private final DayShowAct act;

		ShowDelayTask(DayShowAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			Net.check(act);
			if (!Net.available) act.showToast("网络不可用，请检查网络设置");
		}
	}

	/** The greeting's answer: success leads on to the main screen. */
	private static class SendListener implements SendDialog.Listener {
		private final DayShowAct act;

		SendListener(DayShowAct act) {
			this.act = act;
		}

		@Override
		public void onSent(int code) {
			// Hides the progress bar that showSendDialog showed, whatever the result.
			act.handler.sendEmptyMessage(5);
			if (code == 200) {
				act.showToast("打招呼成功，等待回复。");
				act.goToMain();
			} else {
				// The screen stays open with the selection intact, so the user can try again.
				act.showToast("打招呼失败。");
			}
		}
	}

	/** The popup's greet: selects the user. */
	private static class PopupGreetListener implements View.OnClickListener {
		private final DayShowAct act;
		private final int which;

		PopupGreetListener(DayShowAct act, int which) {
			this.act = act;
			this.which = which;
		}

		@Override
		public void onClick(View v) {
			Object bu = act.bil.get(which);
			// contains keeps a user from being added to si twice.
			if (!act.si.contains(bu)) act.si.add(bu);
			// Dismissing the popup triggers PopupDismissListener, which restores the window alpha.
			act.popupWindow.dismiss();
			act.onUserSelected(which);
		}
	}

	private static class PopupCloseListener implements View.OnClickListener {
		private final DayShowAct act;

		PopupCloseListener(DayShowAct act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			// Closes the popup without selecting; the dismiss listener restores the alpha.
			act.popupWindow.dismiss();
		}
	}

	private static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final DayShowAct act;

		PopupDismissListener(DayShowAct act) {
			this.act = act;
		}

		@Override
		public void onDismiss() {
			// Undoes the 0.3 dimming that showUserPopup applies.
			act.setWindowAlpha(1.0F);
		}
	}

	/** The grid of the day's users: a tap opens the user's popup; a selected one shows its tick. */
	private static class GridAdapter extends android.widget.BaseAdapter {
		private final LayoutInflater inflater;
		private final DayShowAct act;

		GridAdapter(android.content.Context context, DayShowAct act) {
			this.inflater = LayoutInflater.from(context);
			this.act = act;
		}

		@Override
		public int getCount() {
			return act.bil.size();
		}

		@Override
		public Object getItem(int position) {
			return act.bil.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : inflater.inflate(R.layout.day_show_item, parent, false);
			// The position tag is the key that findViewWithTag uses in showUserPopup,
			// onUserSelected and setBlurredAvatar.
			view.setTag(position);
			((ImageView) view.findViewById(R.id.dshow_face_id)).setImageResource(AppSettings.getInstance().getDefaultAvatarRes());
			// A recycled view is brought back into line with si, so a selected user keeps the tick
			// and cannot be tapped again.
			boolean selected = act.si.contains(act.bil.get(position));
			view.findViewById(R.id.dshow_check_img).setVisibility(selected ? View.VISIBLE : View.GONE);
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.dshow_item_layout);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showUserPopup(position);
				}
			});
			itemLayout.setSelected(selected);
			itemLayout.setClickable(!selected);
			// Asks for the blurred avatar at once in case it is already cached.
			act.handler.sendMessage(act.handler.obtainMessage(6, position, 0));
			return view;
		}
	}

	/** An avatar arrived in the image cache: the grid shows it blurred. */
	private static class ShowImageCallback implements AvatarLoader.LoadCallback {
		private final DayShowAct act;

		ShowImageCallback(DayShowAct act) {
			this.act = act;
		}

		@Override
		public void onLoadFinished(int viewId, boolean ok) {
			// viewId is the grid index that ShowMessageHandler gave the load request.
			if (ok) act.handler.sendMessage(act.handler.obtainMessage(6, viewId, 0));
		}
	}
}
