/*
 * Fetches the day's recommended users, drops those who are contacts, followed or already shown,
 * and lays out at most three of them in a grid with blurred avatars. The loading dialog starts the
 * network request, and its answer is handed to the UI thread. The answer is filtered by
 * loadRecommendations, and the result posts a message to MessageHandler, which binds GridAdapter
 * and queues avatar loads. Each finished avatar, and each bound grid cell, posts message 1003 so
 * that setBlurredAvatar can draw into the cell whose tag equals the list index. Greeting goes
 * through greet, which allows one greeting per user per day, then GreetDialog, then GreetListener.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.R;
import cn.renrarel.dialog.GreetDialog;
import cn.renrarel.dialog.LoadingDialog;
import cn.renrarel.db.GreetRecordDb;
import cn.renrarel.db.RecordDb;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.UserCard;
import o.AvatarLoader;
import o.BitmapUtil;
import o.BlurTransform;
import cn.renrarel.util.DataUtil;
import cn.renrarel.ds.BriefInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to three recommended users in a grid.
 */
public class DayPushRecommendAct extends BaseAct implements View.OnClickListener {

	/**
	 * Kept so onCreate can dismiss an earlier instance before showing a new one.
	 */
	private LoadingDialog loadingDialog;

	private LinearLayout backBar;
	private ImageView backIcon;
	private Button backButton;

	GridView gridView;

	ProgressBar progressBar;

	/**
	 * Filled only by loadRecommendations; its indices are the grid positions, the view tags and
	 * the avatar request viewIds.
	 */
	ArrayList recList = new ArrayList(); // list of recommended users

	/**
	 * Indexed by grid position and sized 3 to match the cap in loadRecommendations.
	 */
	boolean[] sentFlags; // flags for greet user.

	private GreetDialog gd;

	/**
	 * Runs on the UI thread from LoadRecommendListener and appends to recList instead of replacing
	 * it; mRttBil is modified in place.
	 */
	protected final void loadRecommendations(List mRttBil) {
		if (mRttBil == null || mRttBil.size() == 0) {
			return;
		}
		// filter out contacts, followed users and users already shown

		ArrayList lists2 = Contact.getContactList(this, AppConfig.userId);
		if (lists2 != null && lists2.size() > 0) {
			// Walks backwards so that removing index i never shifts the entries still to be
			// checked; with [A,B,C], removing C at 2 leaves A and B at 0 and 1.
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

		// Users stored by earlier calls to saveRecords below, so a user shown once is not offered
		// again.
		ArrayList lists3 = RecordDb.getRecords(this, AppConfig.userId);
		if (lists3 != null && lists3.size() > 0) {
			for (int i = mRttBil.size() - 1; i >= 0; i--) {
				for (int j = 0; j < lists3.size(); j++) {
					if (((UserCard) lists3.get(j)).userId == ((UserCard) mRttBil
							.get(i)).userId) {
						mRttBil.remove(i);
						break;
					}
				}
			}
		}

		List lists4 = null;
		if (mRttBil.size() > 3) {
			// subList is a view backed by mRttBil, capped at three; for example, six survivors
			// give indices 0 to 2.
			lists4 = mRttBil.subList(0, 3);
		} else {
			lists4 = mRttBil.subList(0, mRttBil.size());
		}
		// initialize the boolean sent value
		sentFlags = new boolean[3];
		// store the shown users
		RecordDb.saveRecords(this, lists4);

		for (int i = 0; i < lists4.size(); i++) {
			recList.add(lists4.get(i));
			sentFlags[i] = false;
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.back_bar || vId == R.id.back_icon
				|| vId == R.id.back_button) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_day_push_recommend);

		// init handler.
		handler = new MessageHandler();

		backBar = (LinearLayout) findViewById(R.id.back_bar);
		backIcon = (ImageView) findViewById(R.id.back_icon);
		backButton = (Button) findViewById(R.id.back_button);
		backBar.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		backButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress_container_one);
		gridView = (GridView) findViewById(R.id.recommend_grid);
		handler.sendEmptyMessage(1000);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(this);
		// The listener's onLoad performs the request; the dialog is dismissed once the answer
		// arrives.
		loadingDialog.setListener(new LoadRecommendListener(this));
		loadingDialog.show();
	}

	/**
	 * Dismisses any earlier greet dialog so only one is open and gd always points at the visible
	 * one.
	 */
	final void showGreetDialog(final int userId, final int whichOne, String msg) {

		if (gd != null) {
			gd.dismiss();
		}
		gd = new GreetDialog(this);
		gd.setGreeting(userId, msg, 2);
		gd.setListener(new GreetListener(this, whichOne, userId));
		gd.show();
	}

	/**
	 * Passes the card's fields to OtherInfoAct as a BriefInfo under "user_info".
	 */
	private void showUserDetail(int which) {
		if (recList == null || recList.size() == 0 || which >= recList.size()
				|| which < 0) {
			return;
		}
		UserCard bu = (UserCard) recList.get(which);
		if (bu == null) {
			return;
		}
		BriefInfo info = new BriefInfo();
		info.uid = bu.userId;
		info.nickname = bu.nickname;
		info.age = bu.age;
		info.avatar = bu.avatarUrl;
		info.province = bu.region;
		info.height = bu.height;
		// recommended users have the other sex
		info.sex = AppConfig.sex == 1 ? 0 : 1;
		Intent intent = new Intent(this, OtherInfoAct.class);
		intent.putExtra("user_info", info);
		startActivity(intent);
	}

	/**
	 * Looks up a type-1 greet record, the same type GreetListener saves on success. If the
	 * record's time is today, message 1007 shows a toast; otherwise, or with no record, the greet
	 * dialog opens.
	 */
	private void greet(int userId, int whichOne) {
		if (GreetRecordDb.hasRecord(this, AppConfig.userId, userId, 1)) {
			if (DataUtil.isToday(DataUtil.toDate(GreetRecordDb.getRecordTime(
					this, AppConfig.userId, userId, 1)))) {
				handler.sendEmptyMessage(1007);
			} else {
				showGreetDialog(userId, whichOne, "[打招呼] 很想认识你，期待回复。");
			}
		} else {
			showGreetDialog(userId, whichOne, "[打招呼] 很想认识你，期待回复。");
		}
	}

	/**
	 * Called when the server answers 39. A user without an avatar is offered avatar upload; a user
	 * whose mobileVerified is 1 only gets a toast; any other user is offered phone binding.
	 */
	private void showGreetLimit() {
		if (TextUtils.isEmpty(AppConfig.avatar)) {
			showTwoButtonDialog("提示",
					"亲！不好意思，您的打招呼次数已用完，可以上传头像，增加打招呼次数哦！",
					"取消", "确定", new UploadAvatarListener(this));
		} else if (AppConfig.mobileVerified == 1) {
			showToast("亲！不好意思，今天打招呼次数有点多哦！明天再来试试吧！");
		} else {
			showTwoButtonDialog("提示",
					"亲！不好意思，您的打招呼次数已用完，可以验证手机，打招呼次数无限哦！",
					"取消", "确定", new VerifyPhoneListener(this));
		}
	}

	/**
	 * Must be declared above imageLoader, because field initializers run in order and imageLoader
	 * uses it.
	 */
	private AvatarLoader.LoadCallback callback = new RecommendImageCallback(this);

	AvatarLoader imageLoader = new AvatarLoader(AppSettings.getInstance().getImageCache(), callback);

	final void setBlurredAvatar(int which) {
		if (recList == null || recList.size() == 0 || which >= recList.size()
				|| which < 0) {
			return;
		}
		ViewGroup vg = null;
		try {
			// The tag is the autoboxed position set in GridAdapter.getView; a cell that is not on
			// screen yields null and is skipped.
			vg = (ViewGroup) gridView.findViewWithTag(which);
		} catch (Exception e) {
		}
		if (vg == null) {
			return;
		}
		ImageView image = (ImageView) vg.findViewById(R.id.head_image);

		UserCard bu = (UserCard) recList.get(which);
		String str;
		Bitmap bmp;
		Bitmap newBitmap;
		str = bu.avatarUrl;

		bmp = null;
		if (!TextUtils.isEmpty(str)) {
			// Decodes the avatar at iconScale by iconScale; null, for example when it is not
			// cached yet, leaves the default picture in place.
			bmp = BitmapUtil.loadScaled(str, iconScale, iconScale);
		}
		if (bmp != null) {

			image.setImageBitmap(bmp);

			// Blur radius 10; the scaled bitmap is replaced by the blurred one.
			newBitmap = new BlurTransform(10).transform(bmp);
			image.setImageBitmap(newBitmap);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	/**
	 * 1000 shows the progress, 1001 the users are in, 1002 none or no answer, 1003 an avatar (arg1)
	 * arrived, 1007 the user was already greeted today.
	 */
	private class MessageHandler extends android.os.Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 1001:
				progressBar.setVisibility(View.GONE);
				gridView.setAdapter(new GridAdapter(DayPushRecommendAct.this));
				// viewId is the list index, so the callback's 1003 message reaches the right cell;
				// users without an avatar URL keep the default picture.
				for (int i = 0; i < recList.size(); i++) {
					UserCard bu = (UserCard) recList.get(i);
					if (TextUtils.isEmpty(bu.avatarUrl)) continue;
					AvatarLoader.LoadRequest request = new AvatarLoader.LoadRequest();
					request.url = bu.avatarUrl;
					request.userId = bu.userId;
					request.viewId = i;
					imageLoader.load(request);
				}
				break;
			case 1002:
				progressBar.setVisibility(View.GONE);
				showToast("今天没有推荐用户呦！");
				break;
			case 1003:
				setBlurredAvatar(msg.arg1);
				break;
			case 1007:
				showToast("今天已经向TA打过招呼了，明天再来吧！");
				break;
			default:
				break;
			}
		}
	}

	/** Loads the day's users while the loading dialog shows. */
	private static class LoadRecommendListener implements LoadingDialog.Listener {
		private final DayPushRecommendAct act;

		LoadRecommendListener(DayPushRecommendAct act) {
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
							// Any code other than 200 adds no users, so the check below sends 1002
							// unless recList already held users.
							if (response.getCode() == 200) act.loadRecommendations(response.getCards());
							act.handler.sendEmptyMessage(act.recList.size() > 0 ? 1001 : 1002);
						}
					});
				}

				@Override
				public void onFailure(d.NetRequest r) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							act.handler.sendEmptyMessage(1002);
						}
					});
				}
			});
			request.execute();
		}
	}

	/** The greeting's answer: 200 marks the user greeted today; 39 (no greetings left) offers more. */
	private static class GreetListener implements GreetDialog.Listener {
		private final DayPushRecommendAct act;
		private final int which;
		private final int userId;

		GreetListener(DayPushRecommendAct act, int which, int userId) {
			this.act = act;
			this.which = which;
			this.userId = userId;
		}

		@Override
		public void onGreeted(int code) {
			if (code == 200) {
				act.sentFlags[which] = true;
				GreetRecordDb.saveRecord(act, AppConfig.userId, userId, 1);
				act.showToast("打招呼成功，等待回复。");
			} else if (code == 39) {
				act.showGreetLimit();
			} else {
				act.showToast("打招呼失败。");
			}
		}
	}

	/** "确定" (the dialog's second button) opens the avatar screen. */
	private static class UploadAvatarListener implements BaseAct.ConfirmCallback {
		private final DayPushRecommendAct act;

		UploadAvatarListener(DayPushRecommendAct act) {
			this.act = act;
		}

		@Override
		public void onResult(boolean cancel) {
			// Opens the screen only when the callback reports true.
			if (cancel) act.startActivity(new Intent(act, AvatarManagerAct.class));
		}
	}

	/** "确定" (the dialog's second button) opens the phone binding screen. */
	private static class VerifyPhoneListener implements BaseAct.ConfirmCallback {
		private final DayPushRecommendAct act;

		VerifyPhoneListener(DayPushRecommendAct act) {
			this.act = act;
		}

		@Override
		public void onResult(boolean cancel) {
			if (cancel) act.startActivity(new Intent(act, BindingPhoneAct.class));
		}
	}

	/** An avatar arrived in the image cache: the grid shows it blurred. */
	private static class RecommendImageCallback implements AvatarLoader.LoadCallback {
		private final DayPushRecommendAct act;

		RecommendImageCallback(DayPushRecommendAct act) {
			this.act = act;
		}

		@Override
		public void onLoadFinished(int viewId, boolean ok) {
			// Only successful loads post 1003; a failure keeps the default avatar.
			if (ok) act.handler.sendMessage(act.handler.obtainMessage(1003, viewId, 0));
		}
	}

	/** The users' cards: the picture opens the user's profile, the button greets the user. */
	private static class GridAdapter extends android.widget.BaseAdapter {
		private final DayPushRecommendAct act;

		GridAdapter(DayPushRecommendAct act) {
			this.act = act;
		}

		@Override
		public int getCount() {
			return act.recList.size();
		}

		@Override
		public Object getItem(int position) {
			return act.recList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: android.view.LayoutInflater.from(act).inflate(R.layout.day_push_item, parent, false);
			// The position tag lets setBlurredAvatar find this cell, including a recycled
			// convertView that now shows another user.
			view.setTag(position);
			final UserCard bu = (UserCard) act.recList.get(position);
			((android.widget.TextView) view.findViewById(R.id.day_push_name)).setText(bu.nickname);
			ImageView image = (ImageView) view.findViewById(R.id.head_image);
			// Resets a recycled cell to the default picture before the blurred avatar is drawn
			// again.
			image.setImageResource(AppSettings.getInstance().getDefaultAvatarRes());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showUserDetail(position);
				}
			});
			view.findViewById(R.id.day_push_greet).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.greet(bu.userId, position);
				}
			});
			// Asks for the blurred avatar at once in case the image is already in the cache.
			act.handler.sendMessage(act.handler.obtainMessage(1003, position, 0));
			return view;
		}
	}
}
