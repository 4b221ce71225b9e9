/*
 * Shows the signed-in user's favor mail list, rebuilding it from FavorDao and topping it up with
 * contact details fetched from the server. All work runs through MainHandler messages on the main
 * thread. onResume sends MSG_SYNC_FAVOR and then MSG_FETCH_MAILS. The fetch starts a
 * ContactSyncTask for unsynced uids and at once queues MSG_LOAD_MAILS, which reloads mailItems
 * from the database and refreshes the adapter. Avatars missing from the local cache are loaded by
 * AvatarLoader, whose callback posts MSG_REFRESH with the contact id so the matching visible row
 * can be repainted.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.db.FavorDao;
import cn.renrarel.ds.FavorMailItem;
import cn.renrarel.ds.UserInfo;

import d.ContactSyncTask;
import d.NetRequest;
import d.UserListResponse;

import util.AvatarLoader;
import util.BitmapUtil;
import o.BlurTransform;
import o.DateUtil;
import com.squareup.picasso.Picasso;
import p.Logger;

import java.util.ArrayList;

/**
 * Acts as the list's click listener, so a row tap opens either the moment detail or the FavorMeAct
 * screen, depending on the item type.
 */
public class FavorMailAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private FavorMailAct.FavorMailAdapter adapter;
	private ListView listView;
	/**
	 * Replaced as a whole on each MSG_LOAD_MAILS, and may become null if the DAO returns null. The
	 * adapter reads this field on every call, so a new list is picked up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FavorMailItem> mailItems = new ArrayList<>();
	private TextView emptyView;
	/**
	 * Holds the one request in flight, so a new fetch can cancel the previous one first.
	 */
	private ContactSyncTask userInfoRequest;

	private FavorDao.MailChangeListener mailChangeListener = new FavorDao.MailChangeListener() {

		@Override
		public void onMailChanged(int opt) {
			// Only opt values 11 and 14 cause work: 11 re-runs the server fetch plus reload, 14
			// only reloads from the database, and any other value is ignored.
			if (opt == 11) {
				handler.sendEmptyMessage(MainHandler.MSG_FETCH_MAILS);
			} else if (opt == 14) {
				handler.sendEmptyMessage(MainHandler.MSG_LOAD_MAILS);
			}
		}
	};

	/**
	 * Runs after an avatar download finishes. Failures are dropped, and the row keeps the default
	 * avatar until it is bound again.
	 */
	private AvatarLoader.LoadCallback avatarCallback = new AvatarLoader.LoadCallback() {
		@Override
		public void onLoaded(int userId, boolean succ) {
			if (succ) { // 加载成功 刷新头像
				Message msg = handler.obtainMessage(MainHandler.MSG_REFRESH, userId, 0);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Built during field initialisation, before onCreate, using the image directory from
	 * AppConfig2.
	 */
	AvatarLoader avatarLoader = new AvatarLoader(AppConfig2.getInstance()
			.getImageDir(), avatarCallback);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favormail);
		inflater = LayoutInflater.from(this);
		// The handler must exist before the DAO listener is registered below, since a change event
		// posts to it straight away.
		handler = new MainHandler();
		emptyView = (TextView) findViewById(R.id.favor_tv_empty);
		listView = (ListView) findViewById(R.id.favor_lv);
		listView.setOnItemClickListener(this);
		// Registration here pairs with removal in onDestroy, so events stop reaching a destroyed
		// activity.
		FavorDao.addMailChangeListener(mailChangeListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queued in this order, the clear runs before the fetch and the reload.
		handler.sendEmptyMessage(MainHandler.MSG_SYNC_FAVOR);
		handler.sendEmptyMessage(MainHandler.MSG_FETCH_MAILS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FavorDao.removeMailChangeListener(mailChangeListener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position, used directly as the index into mailItems.
		FavorMailItem item = mailItems.get(arg2);
		// 20: 评论, 21: 赞
		if (item.type == 20 || item.type == 21) {
			Intent intent = new Intent(FavorMailAct.this, cn.renrarel.ui.discover.MomentDetailAct.class);
			intent.putExtra("FavorItem", item);
			intent.putExtra("dynId", item.did);
			startActivity(intent);

			// The read flag is written only for unread items, keyed by user, moment id, contact
			// and owner.
			if (item.read == 0) {
				FavorDao.markMailRead(FavorMailAct.this, AppConfig.userId,
						item.did, item.contact, item.owerId);
			}
		} else {
			Intent intent = new Intent(FavorMailAct.this, FavorMeAct.class);
			startActivity(intent);
		}

	}

	/**
	 * Invoked for MSG_SYNC_FAVOR; it clears the stored favor mails for the current user.
	 */
	private void syncFavorMail() {
		FavorDao.clearFavorMails(this, AppConfig.userId);
	}

	private class FavorMailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mailItems == null ? 0 : mailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are recycled, so every branch below must reset each property (visibility,
			// padding, background, image) that another branch may have changed.
			if (view == null) {
				view = inflater.inflate(R.layout.favor_mail_item, null);
			}
			FavorMailItem item = mailItems.get(position);
			LinearLayout favor_mail = (LinearLayout) view.findViewById(R.id.favor_ll_content);

			ImageView favorMailAvatar = (ImageView) view.findViewById(R.id.favor_iv_avatar);
			TextView favorMailContent = (TextView) view.findViewById(R.id.favor_tv_msg);
			TextView favorMailSex = (TextView) view.findViewById(R.id.favor_mail_sex);
			TextView favorMailTime = (TextView) view.findViewById(R.id.favor_tv_time);
			TextView favorMailNickname = (TextView) view.findViewById(R.id.favor_mail_nickname);
			TextView favorMailAge = (TextView) view.findViewById(R.id.favor_mail_age);
			ImageView favorMailPic = (ImageView) view.findViewById(R.id.iv_dynmic_pic);
			ImageView favor_comment_lock = (ImageView) view.findViewById(R.id.favor_comment_lock);//评论图标


			// Drops everything from the last colon on, so "12:30:45" shows as "12:30". A value
			// with no colon, or an empty one, is shown as is.
			if (!TextUtils.isEmpty(item.date) && item.date.contains(":")) {
				favorMailTime.setText(item.date.substring(0, item.date.lastIndexOf(":")));
			} else {
				favorMailTime.setText(item.date);
			}
			int sex = AppConfig.gender;
			favorMailSex.setText("");

			// An empty nickname is replaced by one of two fixed strings chosen by
			// AppConfig.gender, and the replacement is written back into the item.
			if (TextUtils.isEmpty(item.nickname)) {
				item.nickname = (AppConfig.gender == 0 ? "\u7537\u58eb" : "\u5973\u58eb");
			}
			favorMailNickname.setText(item.nickname);
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
					AppConfig2.getInstance().getDefaultAvatarRes());
			/** 显示头像图片，先查找本地缓存，若找到则直接显示，否则显示默认头像，并触发异步加载 */
			Bitmap avatar = null;
			// A null or empty avatar URL skips the cache lookup, so the row gets the default image
			// and a load request is still queued.
			if (!TextUtils.isEmpty(item.avatar)) {
				avatar = BitmapUtil.loadBitmap(item.avatar, iconScale,
						textScale);
			}
			favorMailAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (avatar != null) {
				favorMailAvatar.setImageBitmap(BitmapUtil.toRoundCorner(avatar, 10));
			} else {
				favorMailAvatar.setImageBitmap(BitmapUtil.toRoundCorner(defaultBitmap, 10));
				AvatarLoader.LoadRequest req = new AvatarLoader.LoadRequest();
				req.url = item.avatar;
				req.uid = item.contact;
				// tag is the contact id, so the callback's userId matches the row tag set below.
				req.tag = item.contact;
				req.type = 2;
				avatarLoader.load(req);
			}


			// Appends a fixed suffix to the numeric age.
			favorMailAge.setText(item.age + "\u5c81");
			String content;
			// For type 20, an unread item always shows a fixed prompt. Once it is read, only
			// memberLevel 2 sees the trimmed comment text; any other level sees a fixed notice and
			// the lock icon.
			if (item.type == 20) {
				favorMailPic.setVisibility(View.VISIBLE);
				if(item.read == 0){//未读
					content = "您收到最新评论，点击查看。";
					favor_comment_lock.setVisibility(View.GONE);
					favor_mail.setBackgroundResource(R.color.favormail_yellow);
				}else {
					favor_mail.setBackgroundResource(R.color.white);
					if (AppConfig.memberLevel == 2) {//vip
						content = item.content.trim();
						favor_comment_lock.setVisibility(View.GONE);
						favorMailContent.setPadding(0,0,150,0);
					} else {//普通会员
						content = "查看需开通私信包月";
						favorMailContent.setPadding(20,0,0,0);
						favor_comment_lock.setVisibility(View.VISIBLE);
					}
				}
			}else if(item.type == 21){
				favorMailPic.setVisibility(View.VISIBLE);
				if(item.read == 0){//未读
					favor_mail.setBackgroundResource(R.color.favormail_yellow);
				}else {
					favor_mail.setBackgroundResource(R.color.white);
				}
				favorMailContent.setPadding(0,0,0,0);
				content = "我刚刚赞了您！";
				favor_comment_lock.setVisibility(View.GONE);
			} else {
				favorMailPic.setVisibility(View.GONE);
				favor_comment_lock.setVisibility(View.GONE);
				favorMailContent.setPadding(0,0,0,0);
				favor_mail.setBackgroundResource(R.color.white);
				content = "喜欢了您，快到喜欢您的界面查看。";
			}
			// A blurred Picasso load replaces the picture. With no picture, the pending request is
			// cancelled so a recycled view cannot receive an earlier row's image.
			if(!TextUtils.isEmpty(item.pic)){
				Picasso.with(FavorMailAct.this)
						.load(item.pic)
						.transform(new BlurTransform(10))
						.into(favorMailPic);
			} else {
				Picasso.with(FavorMailAct.this).cancelRequest(favorMailPic);
				favorMailPic.setImageDrawable(null);
			}

			favorMailContent.setText(content);
			// The view's tag is the contact id, which refreshAvatarByTag later finds with
			// findViewWithTag.
			favor_mail.setTag(item.msgid);
			view.setTag(item.contact);
			return view;
		}

	}

	/**
	 * Returns at once when there are no unsynced uids, so no request is made and no reload is
	 * queued from here.
	 */
	private void fetchMailsFromServer() {
		int[] uids = FavorDao
				.getUnsyncedUids(FavorMailAct.this, AppConfig.userId);
		if (uids == null || uids.length == 0) {
			return;
		}

		// Cancelling keeps at most one ContactSyncTask active, so results from an older uid list
		// are not applied.
		if (userInfoRequest != null) {
			userInfoRequest.cancel();
			userInfoRequest = null;
		}
		userInfoRequest = new ContactSyncTask(FavorMailAct.this);
		userInfoRequest.setUids(uids);
		userInfoRequest.setListener(new NetRequest.RequestListener() {

			@Override
			public void onSuccess(NetRequest req) {
				UserListResponse rsp = (UserListResponse) req.getResponse();
				ArrayList<UserInfo> bal = rsp.getUsers();
				// An empty or null user list saves nothing and sends no reload.
				if (bal != null && bal.size() > 0) {
					ArrayList<FavorMailItem> saveList = new ArrayList<FavorMailItem>();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < bal.size(); i++) {
						UserInfo ut = bal.get(i);
						// Users with usertype 3, or whose trimmed nickname equals the fixed
						// literal, are logged and skipped, so they are never saved as favor mails.
						if (ut.usertype == 3
								|| (!TextUtils.isEmpty(ut.nickname) && "骗子"
										.equals(ut.nickname.trim()))) {
							Logger.d("FavorMailAct", "lier uid = "+ut.uid);
							sb.append(ut.uid);
							sb.append(",");
							continue;
						}
						FavorMailItem bstf = new FavorMailItem();
						bstf.contact = ut.uid;
						bstf.myid = AppConfig.userId;
						bstf.nickname = ut.nickname;
						bstf.avatar = ut.avatar;
						// Each saved item takes the current time as its date, and its age is
						// computed from the birthday in yyyy-MM-dd form.
						bstf.date = DateUtil.now();
						bstf.age = DateUtil.calcAge(ut.birthday,
								"yyyy-MM-dd");
						bstf.sex = ut.sex;
						bstf.city = ut.city;
						bstf.height = ut.height;
						bstf.vip = ut.vip;
						bstf.style = ut.style;
						saveList.add(bstf);
					}

					if (saveList.size() != 0) {
						FavorDao.saveFavorMails(FavorMailAct.this, saveList,
								AppConfig.userId);
					}
					// Reloads from the database so the saved rows appear, even when every user was
					// skipped.
					handler.sendEmptyMessage(MainHandler.MSG_LOAD_MAILS);
				}
			}

			@Override
			public void onError(NetRequest req) {

			}
		});
		userInfoRequest.execute();

	}

	/**
	 * An inner, non-static Handler that keeps a reference to the activity for as long as messages
	 * are queued.
	 */
	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {

		private static final int MSG_LOAD_MAILS = 0;
		private static final int MSG_FETCH_MAILS = 1;
		private static final int MSG_REFRESH = 2;
		private static final int MSG_SYNC_FAVOR = 3;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SYNC_FAVOR:
					syncFavorMail();//同步收藏
					break;
				case MSG_LOAD_MAILS:
					mailItems = FavorDao.loadFavorMails(FavorMailAct.this,
							AppConfig.userId);
					// An empty or null result shows the empty view and notifies an existing adapter.
					// The adapter is created lazily by refreshList on the first non-empty load.
					if (mailItems == null || mailItems.size() <= 0) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						emptyView.setVisibility(View.VISIBLE);
					} else {
						refreshList();
						emptyView.setVisibility(View.GONE);
					}
					break;
				case MSG_FETCH_MAILS:
					fetchMailsFromServer();
					// The reload is queued right after the network request starts, so stored rows
					// show without waiting for the response.
					handler.sendEmptyMessage(MSG_LOAD_MAILS);
					break;
				case MSG_REFRESH:
					// arg1 carries the contact id that the avatar callback put in the message.
					int tagId = msg.arg1;
					Logger.d("FavorMailAct", "refresh bmp by tag="+tagId);
					refreshAvatarByTag(tagId);
					break;
			}
		}
	}

	/**
	 * Creates and attaches the adapter on the first non-empty load; later calls only notify it.
	 */
	private void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new FavorMailAct.FavorMailAdapter();
			listView.setAdapter(adapter);
		}
	}

	private void refreshAvatarByTag(int tagId) {
		Logger.d("FavorMailAct", "refreshBmpByTag="+tagId);
		if (listView == null) {
			return;
		}
		ViewGroup view = null;
		try {
			// findViewWithTag compares tags with equals, so the int is boxed to match the Integer
			// set in getView. Only rows currently on screen can be found.
			view = (ViewGroup) listView.findViewWithTag(tagId);
		} catch (Exception e) {
		}

		if (view == null) {
			Logger.d("FavorMailAct", "cannot find tag="+tagId);
			return;
		}
		ImageView head = (ImageView) view.findViewById(R.id.favor_iv_avatar);
		if (head == null) return;

		int pos = 0;
		String url = null;
		// Takes the avatar URL of the first item whose contact matches the tag.
		for (pos = 0; pos < mailItems.size(); pos++) {
			if (tagId == mailItems.get(pos).contact) {
				url = mailItems.get(pos).avatar;
				Logger.d("FavorMailAct", "find tag at "+pos);
				break;
			}
		}

		// When no item matches, url stays null, no bitmap is loaded and the head image is left
		// unchanged.
		if (pos == mailItems.size()) {
			Logger.d("FavorMailAct", "cannot find tag in bil");
		}

		Bitmap avatar = null;
		// The bitmap is read from the local cache that AvatarLoader has just filled, and it is set
		// only if that read succeeds.
		if (!TextUtils.isEmpty(url)) {
			avatar = BitmapUtil.loadBitmap(url, iconScale, iconScale);
		}
		if (avatar != null) {
			head.setImageBitmap(BitmapUtil.toRoundCorner(avatar, 10));
		}
	}


	@Override
	public void onClick(View v) {

	}
}
