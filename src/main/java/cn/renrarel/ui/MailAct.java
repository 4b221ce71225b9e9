/*
 * Shows the signed-in account's mail conversations as a list of contacts, with a footer gallery of
 * randomly picked recommended users. Listeners on the mail, contact and favor stores, the refresh
 * button, avatar downloads and network callbacks all post message codes to one handler, so list
 * rebuilds and view changes run inside MailHandler. Reloading mail first merges sent and received
 * mail into the contact table. It then asks the server for details of contacts marked as needing
 * refresh, and rebinds the list from the contact table. onCreate must run before any listener
 * fires because it creates the handler, and each onResume starts a mail reload and a new
 * recommendation request.
 */
package cn.renrarel.ui;

import cn.renrarel.ui.contact.ChatAct;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.AppSettings;
import cn.renrarel.MyGallery;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.TimeoutReceiver;
import cn.renrarel.db.ChatHistory;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FavorDao;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ds.RecommendUser;
import cn.renrarel.ds.UserInfo;

import d.ContactSyncTask;
import d.NetRequest;
import d.RecommendRequest;
import d.RecommendResponse;
import d.UserListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.AvatarLoader;
import util.BitmapUtil;
import util.BlacklistUtil;
import o.BlurTransform;
import o.DateUtil;
import com.squareup.picasso.Picasso;
import o.RegionUtil;
import p.Logger;

/**
 * Runs embedded in a MailAndMsgAct parent: onCreate casts getParent to that type, and the delete
 * dialog is built on the parent. It is the click listener for its two buttons, the list rows and
 * the gallery items.
 */
public class MailAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MyGallery.ItemClickListener {

	private ProgressBar progressBar;
	private MyGallery spotGallery;
	private TextView spotIconButton;
	/**
	 * Snapshot of the contact table, loaded in MSG_REFRESH_CONTACT_LV. The list adapter,
	 * refreshAvatarByTag and the recommendation filter all read it, and it is null until the first
	 * load.
	 */
	private ArrayList<Contact.Item> contacts;
	/**
	 * At most seven users, chosen in loadRecommendations. The gallery adapter and onItemClick2
	 * index into it by position.
	 */
	private ArrayList<RecommendUser> recommendList;
	/**
	 * Only one sync request is kept, because a new sync cancels the previous one.
	 */
	private ContactSyncTask contactSyncTask;
	private RecommendRequest recommendTask;
	/**
	 * Holds the recommendation gallery. It is added to the list only when recommendations arrive
	 * and removed whenever a request starts or yields nothing.
	 */
	private View footerView;
	private MailAndMsgAct mailAndMsgAct;
	private ListView mailListView;
	private ImageView refreshButton;
	private TextView titleView;
	private View emptyView;
	private MailListAdapter mailAdapter;
	private ProgressBar loadingBar;


	private MailDao.MailChangeListener mailChangeListener = new MailDao.MailChangeListener() {

		@Override
		public void onMailChanged(int uid) {
			Logger.info("MailAct", "mMailListener onChanged");
			// Both messages are queued in order, so the reload runs before the loading bar is
			// hidden.
			handler.sendEmptyMessage(MSG_REFRESH_MAIL_LIST);
			handler.sendEmptyMessage(MSG_FINISH_REFRESH);
		}

	};

	private Contact.ContactChangeListener contactChangeListener = new Contact.ContactChangeListener() {
		@Override
		public void onContactsChanged() {
			handler.sendEmptyMessage(MSG_REFRESH_CONTACT_LV);
		}
	};

	private FavorDao.MailChangeListener messageChangeListener = new FavorDao.MailChangeListener() {

		@Override
		public void onFavorChanged(int uid) {
			handler.sendEmptyMessage(MSG_REFRESH_MSG_LV);

		}
	};
	/**
	 * Message codes handled by MailHandler. For MSG_REFRESH_MAIL_BY_TAG and MSG_OPEN_SPACE, arg1
	 * carries a contact uid.
	 */
	private static final int MSG_REFRESH_MAIL_LIST = 1413;
	private static final int MSG_REFRESH_CONTACT_LV = 1414;
	private static final int MSG_REFRESH_MAIL_BY_TAG = 1420;
	private static final int MSG_OPEN_SPACE = 1421;
	private static final int MSG_FINISH_REFRESH = 1422;
	private static final int MSG_REFRESH_MSG_LV = 1423;
	private static final int MSG_REFRESH_RECOMMEND = 1424;
	private static final int MSG_EMPTY_RECOMMEND = 1425;

	/**
	 * Set while a manual refresh is running. It is cleared by finishRefresh or by a contact list
	 * rebind, and while it is true the refresh button is disabled.
	 */
	private boolean refreshing = false;

	/**
	 * Posted one second after a manual refresh. It queues MSG_FINISH_REFRESH, so the loading bar
	 * hides and the offline warning can show even if no mail change arrives.
	 */
	private Runnable networkCheckTask = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_FINISH_REFRESH);
		}
	};


	/**
	 * Removes any pending timeout so it cannot fire later, then hides the loading bar and
	 * re-enables the refresh button.
	 */
	private void finishRefresh() {
		handler.removeCallbacks(networkCheckTask);
		loadingBar.setVisibility(View.GONE);
		refreshing = false;
		updateRefreshButton();
	}

	/**
	 * Removes an earlier pending timeout first, so repeated taps leave only the one that onClick
	 * posts after this call.
	 */
	private void startRefresh() {
		handler.removeCallbacks(networkCheckTask);
		loadingBar.setVisibility(View.VISIBLE);
		refreshing = true;
		updateRefreshButton();
	}

	/**
	 * 通过网络请求服务器与本地比对contact
	 */
	private void syncContacts() {
		// Uids the contact store reports as refreshable. When there are none, no request is sent
		// and the contact list is left as it is.
		final int[] dirty = Contact.getRefreshableContacts(this, AppConfig.uid);
		if (dirty == null || dirty.length == 0) {
			return;
		}

		boolean hasCustom = false;
		// If uid 1000 appears anywhere in the list, the fixed record for it is written locally
		// before the request goes out. The uid itself stays in the request.
		for (int i = 0; i < dirty.length; i++) {
			if (dirty[i] == 1000) {
				hasCustom = true;
			}
			Logger.debug("MailAct", "dirty[" + i + "]=" + dirty[i]);
		}
		if (hasCustom) {
			addServiceContact();
		}

		// A sync that is still running is cancelled, so only the response for the latest uid list
		// saves contacts.
		if (contactSyncTask != null) {
			contactSyncTask.cancel();
			contactSyncTask = null;
		}

		contactSyncTask = new ContactSyncTask(this);
		contactSyncTask.setUids(dirty);
		contactSyncTask.setListener(new NetRequest.RequestListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(NetRequest src) {
				UserListResponse response = (UserListResponse) src.getResponse();
				ArrayList<UserInfo> list = response.getUsers();
				// A missing or empty user list leaves the contact table and the list view
				// unchanged.
				if (list == null || list.size() <= 0) {
					return;
				}

					  ArrayList<Contact.Item> newContacts = new  ArrayList<Contact.Item>();;
					StringBuffer lier=new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						UserInfo info = list.get(i);
						// Users with usertype 3, or whose trimmed nickname equals this fixed
						// string, are not saved as contacts. Their uids are collected, separated
						// by commas, for the blacklist.
						if(info.usertype==3||(!TextUtils.isEmpty(info.nickname)&&"骗子".equals(info.nickname.trim())))
						{
							Logger.debug("MailAct", "lier uid = " + info.uid);
							lier.append(info.uid);
							lier.append(",");
							continue;
						}
						Contact.Item item = new Contact.Item();
						item.accountId = AppConfig.uid;
						item.contactId = info.uid;
						item.nickname = info.nickname;
						item.avatar = info.avatar;
						item.province = info.province;
						// Age comes from the birthday string read in yyyy-MM-dd form.
						item.age = DateUtil.calcAge(info.birthday, "yyyy-MM-dd");
						item.height = info.height;
						item.vip=info.vip;
						// Stamps when this contact was last synced.
						item.refreshTime = DateUtil.now();

						Logger.debug("MailAct", "donwloadContactInfo dirty[" + i
								+ "]=" + item.contactId);
						newContacts.add(item);
					}

					// Runs even when every user was blacklisted, in which case the list passed in
					// is empty.
					Contact.saveContacts(MailAct.this, AppConfig.uid, newContacts,
							false);
					if(lier.length()>0){
						// Drops the trailing comma: for uids 5 and 9 the buffer holds "5,9," and
						// ids becomes "5,9".
						String ids=lier.substring(0, lier.length()-1).toString();
						BlacklistUtil.add(MailAct.this, ids);
						// The parent may be null when this activity is not hosted, so its tab
						// refresh is skipped in that case.
						if(mailAndMsgAct!=null){
							mailAndMsgAct.refreshMainTab();
						}
					}
					
					// Posted from the network callback, so the list rebuild runs in the handler.
					handler.sendEmptyMessage(MSG_REFRESH_CONTACT_LV);
					

			}

			@Override
			public void onFailure(NetRequest src) {
				// 暂时无处理
			}
		});
		contactSyncTask.execute();
	}

	/**
	 * Writes a single preset contact row for uid 1000, with refreshTime set to the current time.
	 */
	private void addServiceContact() {
		ArrayList<Contact.Item> list = new ArrayList<Contact.Item>();

		Contact.Item item = new Contact.Item();
		item.accountId = AppConfig.uid;
		item.contactId = 1000;
		item.nickname = "客服小妹";
		item.avatar = "http://pic.datingapp.example/a9/c5/b7ba70783b617e9998dc4dd82eb3/1000.jpg";
		item.province = 110000;
		item.age = 20;
		item.height = 160;
		item.refreshTime = DateUtil.now();

		list.add(item);
		Contact.saveContacts(this, AppConfig.uid, list);
	}


	/**
	 * 刷新所有信件
	 */
	private void reloadMailList() {
		// The contact ids that have mail, plus the sent and received lists, let
		// Contact.appendContacts add or update contact rows before the server sync.
		int[] ids = MailDao.getContactIds(this, AppConfig.uid);

		List<MailItem> sent = MailDao.getSentList(this, AppConfig.uid);
		List<MailItem> received = MailDao.getReceivedList(this, AppConfig.uid);

		Contact.appendContacts(this, AppConfig.uid, ids, sent,
				received);
		// The sync is asynchronous. The message below shows the local data at once, and the sync
		// posts the same message again when its response is saved.
		syncContacts();

		handler.sendEmptyMessage(MSG_REFRESH_CONTACT_LV);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mail);
		// Must come before the listeners are registered below, since every callback posts to this
		// handler.
		handler = new MailHandler();
		mailAndMsgAct = (MailAndMsgAct) getParent();

		refreshButton = (ImageView) findViewById(R.id.refresh_act_mail);
		refreshButton.setOnClickListener(this);

		loadingBar = (ProgressBar) findViewById(R.id.mail_pb_loading);
		// The loading bar starts visible. The queued MSG_FINISH_REFRESH then hides it, and shows a
		// toast when Net.available is false.
		loadingBar.setVisibility(View.VISIBLE);
		handler.sendEmptyMessage(MSG_FINISH_REFRESH);

		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		progressBar.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("我的私信");

		mailAdapter = new MailListAdapter(this);
		mailListView = (ListView) findViewById(R.id.mail_listview);
		emptyView = findViewById(R.id.mail_tv_empty);
		// Inflated with no parent. It is attached to the list only by MSG_REFRESH_RECOMMEND.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_mail_spoting, null);

		spotGallery = (MyGallery) footerView
				.findViewById(R.id.mail_spoting_rec);
		spotGallery.setItemClickListener(this);
		spotIconButton = (TextView) footerView.findViewById(R.id.spot_icon_btn);
		spotIconButton.setOnClickListener(this);

		mailListView.setOnItemClickListener(this);
		mailListView.setOnItemLongClickListener(this);

		// Each listener added here is removed in onDestroy, so store changes stop posting to this
		// handler once the activity is gone.
		MailDao.addListener(mailChangeListener);
		Contact.addListener(contactChangeListener);
		FavorDao.addListener(messageChangeListener);
	}


	/**
	 * For uid 1000, opens the chat directly. Any other uid opens a profile built from its local
	 * contact row, with the disable_msg extra set. Nothing opens if the contact row is missing.
	 */
	private void openSpace(int uid) {

		if (uid == 1000) {
			openChat(uid);
		} else {
			Contact.Item item = Contact.getContact(this, AppConfig.uid, uid);

			if (item == null) {
				return;
			}

			BriefInfo bi = new BriefInfo();
			bi.uid = item.contactId;
			bi.nickname = item.nickname;
			bi.age = item.age;
			bi.avatar = item.avatar;
			bi.province = item.province;
			bi.height = item.height;
			// Sex is set to the opposite of the user's own: AppConfig.sex 1 gives 0, and any other
			// value gives 1.
			bi.sex = AppConfig.sex == 1 ? 0 : 1;

			Intent i = new Intent(this, OtherInfoAct.class);
			i.putExtra("user_info", bi);
			i.putExtra("disable_msg", true);
			startActivity(i);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		MailDao.removeListener(mailChangeListener);
		Contact.removeListener(contactChangeListener);
		FavorDao.removeListener(messageChangeListener);
	}

	@Override
	protected void onPause() {
		// Leaving the screen restores the refresh button and ends any refresh, so the button is
		// usable on return.
		super.onPause();
		progressBar.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		finishRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume requests a fresh recommendation set and reloads mail from the database.
		loadRecommendations();
		handler.sendEmptyMessage(MSG_REFRESH_MAIL_LIST);
		handler.sendEmptyMessage(MSG_REFRESH_MSG_LV);
	}

	private void updateRefreshButton() {
		if (refreshing) {
			refreshButton.setEnabled(false);
		} else {
			refreshButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// A manual refresh swaps the button for the progress bar for one second and calls
		// TimeoutReceiver.receiveMailNow. After one second it posts networkCheckTask, which ends
		// the refresh.
		if (v.getId() == R.id.refresh_act_mail) {
			refreshButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			startRefresh();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					refreshButton.setVisibility(View.VISIBLE);
				}
			}, 1000);

			TimeoutReceiver.receiveMailNow(this);
			handler.postDelayed(networkCheckTask, 1000);
		} else if (v.getId() == R.id.spot_icon_btn) {

			Intent intent = new Intent(this, SpotlightMainAct.class);
			intent.putExtra("currenttype", "1");
			startActivity(intent);
		}
	}

	/**
	 * Runs every UI update for this screen, choosing the step by message code.
	 */
	@SuppressLint("HandlerLeak")
	private class MailHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_MAIL_LIST:
				reloadMailList();
				break;
			case MSG_REFRESH_CONTACT_LV:
				Logger.debug("MailAct", "handleMessage MSG_REFRESH_CONTACT_LV");
				contacts = Contact.getContactList(MailAct.this,
						AppConfig.uid);
				// With no contacts, the empty view is set and the handler returns early.
				// refreshing stays as it was and the adapter is not rebound.
				if (contacts == null || contacts.size() == 0) {
					mailListView.setEmptyView(emptyView);
					return;
				}

				bindMailAdapter();
				refreshing = false;
				updateRefreshButton();
				break;
			case MSG_REFRESH_MAIL_BY_TAG:
				int tag = msg.arg1;
				Logger.debug("MailAct", "refresh bmp by tag=" + tag);
				refreshAvatarByTag(tag);
				break;
			case MSG_OPEN_SPACE:
				int uid = msg.arg1;
				Logger.debug("MailAct", "goto space of " + uid);
				openSpace(uid);
				break;
			case MSG_FINISH_REFRESH:
				if (!Net.available) {
					showToast("网络不通。请检查手机是否联网。");
				}

				finishRefresh();
				break;
			case MSG_REFRESH_RECOMMEND:
				// The adapter is set again after the footer is added, so the list picks up the new
				// footer view.
				mailListView.addFooterView(footerView);
				mailListView.setAdapter(mailAdapter);
				showRecommendGallery();
				break;
			case MSG_EMPTY_RECOMMEND:
				mailListView.removeFooterView(footerView);
				break;
			default:
				break;
			}
		}
	}

	private void bindMailAdapter() {
		mailListView.setAdapter(mailAdapter);
	}

	/**
	 * Called after an avatar download succeeds. Rows carry their contact uid as tag, so the row
	 * for that uid is looked up, the avatar url is found in contacts, and the bitmap is reloaded
	 * through BitmapUtil. It returns quietly when no row for the tag is on screen.
	 */
	private void refreshAvatarByTag(int tag) {
		Logger.debug("MailAct", "refreshBmpByTag=" + tag);
		if (mailListView == null) {
			return;
		}
		ViewGroup itemView = null;
		// A failed lookup is treated the same as finding no row.
		try {
			itemView = (ViewGroup) mailListView.findViewWithTag(tag);
		} catch (Exception e) {

		}
		if (itemView == null) {
			Logger.debug("MailAct", "cannot find tag=" + tag);
			return;
		}

		ImageView avatar = (ImageView) itemView
				.findViewById(R.id.mail_iv_avatar);

		if (avatar == null) {
			return;
		}

		String url = null;
		int count = 0;
		// Linear search for the matching contact. If none matches, count ends equal to the size
		// and url stays null, so no image is set.
		for (; count < contacts.size(); count++) {
			if (tag == contacts.get(count).contactId) {
				url = contacts.get(count).avatar;
				Logger.debug("MailAct", "find tag at " + count);
				break;
			}
		}

		if (count == contacts.size()) {
			Logger.debug("MailAct", "cannot find tag in bil");
		}

		Bitmap bmp = null;
		if (!TextUtils.isEmpty(url)) {
			bmp = BitmapUtil.loadBitmap(url, iconScale, iconScale);
		}
		if (bmp != null) {
			// Corner radius 10 matches the rounding used by the list adapter.
			bmp = BitmapUtil.toRoundCorner(bmp, 10);
			avatar.setImageBitmap(bmp);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows without a uid tag are ignored.
		if (view.getTag() == null) {
			return;
		}

		int uid = (Integer) view.getTag();
		
		openChat(uid);
	}

	/**
	 * Needs the local contact row for the avatar and name extras, and opens nothing if that row is
	 * missing.
	 */
	private void openChat(int uid) {
		Contact.Item item = Contact.getContact(this, AppConfig.uid, uid);
		if (item == null) {
			return;
		}

		Intent i = new Intent(MailAct.this, ChatAct.class);
		i.putExtra("uid", uid);
		i.putExtra("avatar", item.avatar);
		i.putExtra("name", item.nickname);
		startActivity(i);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		 if (view.getTag() == null) {
				return false;
		 }
		 final int uid = (Integer) view.getTag();
		 // Deletion is offered only for uids of 2000 and above. Smaller uids get no dialog, and
		 // returning false leaves the long press unconsumed.
		 if (uid < 2000) {
				return false;
		 }

		String message = "删除所有私信，和" + (AppConfig.sex == 1 ? "她" : "他") + "一刀两断？";

		Logger.info("MailAct", "===============");

		dialog = new AlertDialog.Builder(getParent())
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MailAct.this.dialog.dismiss();
					}
				})
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirming removes this uid's mails, its contact row and its chat
						// history.
						MailDao.deleteMails(MailAct.this,
								AppConfig.uid, uid);

						Contact.deleteContact(MailAct.this, AppConfig.uid, uid);
						ChatHistory.deleteHistory(MailAct.this, uid);
					}
				}).show();


		return true;
	}

	/**
	 * Cancels any earlier request and removes the footer before asking for page 1 with 45 users.
	 * Results reach the views only through handler messages.
	 */
	private void loadRecommendations() {
		if (recommendTask != null) {
			recommendTask.cancel();
			recommendTask = null;
		}
		mailListView.removeFooterView(footerView);
		recommendTask = new RecommendRequest(MailAct.this);
		recommendTask.setPage(1, 45);
		recommendTask.mode = 0;
		recommendTask.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest src) {
				RecommendResponse response = (RecommendResponse) src.getResponse();
				Logger.info("MailAct", "====" + response.getMessage());
				// A code other than 200, an empty list, an exception while filtering or a request
				// failure all end in MSG_EMPTY_RECOMMEND, which removes the footer.
				if (response.getCode() != 200) {
					handler.sendEmptyMessage(MSG_EMPTY_RECOMMEND);
					return;
				}

				try {
					ArrayList<RecommendUser> list = response.getUsers();

					if (list == null || list.size() == 0) {
						handler.sendEmptyMessage(MSG_EMPTY_RECOMMEND);
						return;
					}

					// The loop runs backward so that removing entry i does not shift the entries
					// still to be checked.
					for (int i = list.size() - 1; i >= 0; i--) {
						if (TextUtils.isEmpty(list.get(i).avatar)) {
							list.remove(i);
						}
					}

					if (list != null && list.size() != 0
							&& contacts != null && contacts.size() != 0) {
						// Users who are already contacts are dropped. The filter is skipped while
						// contacts is null or empty, which is the case before the first contact
						// load.
						for (int i = list.size() - 1; i >= 0; i--) {
							for (int j = 0; j < contacts.size(); j++) {
								if (contacts.get(j).contactId == list.get(i).uid) {
									list.remove(i);
									break;
								}
							}
						}
					}

					if (list == null || list.size() == 0) {
						handler.sendEmptyMessage(MSG_EMPTY_RECOMMEND);
						return;
					}

					// numberCount lies in 0..size-1, and the loop takes numberCount+1 users,
					// capped at seven. With 10 users left and numberCount 3, four users are
					// picked; with numberCount 9, only seven are.
					int numberCount = new Random().nextInt(list.size());
					recommendList = new ArrayList<RecommendUser>();

					for (int i = 0; i <= numberCount && i < 7; i++) {
						// Each pick is removed from list, so no user is chosen twice. Because
						// numberCount is below the starting size, the list still holds at least
						// one user at every pass.
						int number = new Random().nextInt(list.size());
						recommendList.add(list.get(number));
						list.remove(number);
					}

					if (recommendList == null || recommendList.size() == 0) {
						handler.sendEmptyMessage(MSG_EMPTY_RECOMMEND);
						return;
					}

					handler.sendEmptyMessage(MSG_REFRESH_RECOMMEND);
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_EMPTY_RECOMMEND);
				}

			}

			@Override
			public void onFailure(NetRequest src) {
				handler.sendEmptyMessage(MSG_EMPTY_RECOMMEND);
			}
		});
		Logger.debug("MailAct", "doRequest ");
		recommendTask.execute();
	}

	// 设置推荐用户
	private void showRecommendGallery() {

		// Clears the gallery and rebinds it to recommendList, then slides it in from the right.
		spotGallery.clear();
		spotGallery.setAdapter(new SpotGalleryAdapter(this));
		Animation slideRightIn = AnimationUtils.loadAnimation(this,
				R.anim.gallery_slide_right_in);
		spotGallery.startAnimation(slideRightIn);
	}

	@Override
	public void onItemClick2(View parent, int position) {
		// Only the uid, avatar and opposite sex are filled in. Unlike openSpace, the disable_msg
		// extra is not set.
		BriefInfo bi = new BriefInfo();
		bi.uid = recommendList.get(position).uid;
		bi.avatar = recommendList.get(position).avatar;
		bi.sex = AppConfig.sex == 1 ? 0 : 1;

		Intent intent = new Intent(MailAct.this, OtherInfoAct.class);
		intent.putExtra("user_info", bi);
		startActivity(intent);
	}

	/**
	 * The row count follows the contacts field. getItem and getItemId both return the position.
	 */
	private class MailListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MailListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contacts != null ? contacts.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mail_list_item, null);
			}

			final ImageView avatar = (ImageView) convertView
					.findViewById(R.id.mail_iv_avatar);
			TextView nickname = (TextView) convertView
					.findViewById(R.id.mail_tv_name);
			TextView province = (TextView) convertView
					.findViewById(R.id.mail_tv_city);
			TextView age = (TextView) convertView
					.findViewById(R.id.mail_tv_age);
			TextView height = (TextView) convertView
					.findViewById(R.id.mail_tv_height);
			TextView lastMail = (TextView) convertView
					.findViewById(R.id.mail_tv_date);
			ImageView status = (ImageView) convertView
					.findViewById(R.id.mail_iv_status);
			TextView nameRemark = (TextView) convertView
					.findViewById(R.id.mail_tv_notename);
			// A position past the end of contacts returns the row unfilled.
			if (contacts == null || contacts.size() == 0
					|| contacts.size() <= position) {
				return convertView;
			}

			final Contact.Item item = contacts.get(position);
			if (item == null) {
				return convertView;
			}

			// The default avatar is decoded on each call, and it is shown until a download
			// finishes.
			Bitmap defaultAvatar = BitmapFactory.decodeResource(
					getResources(), AppConfig2.getInstance().getDefaultAvatarRes());

			Bitmap bmp = null;
			// If loadBitmap yields nothing, the default avatar is shown and an AvatarLoader
			// request is queued. Its success callback posts MSG_REFRESH_MAIL_BY_TAG with this uid.
			if (!TextUtils.isEmpty(item.avatar)) {
				bmp = BitmapUtil.loadBitmap(item.avatar, iconScale, textScale);
			}

			avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (bmp != null) {
				bmp = BitmapUtil.toRoundCorner(bmp, 10);
				avatar.setImageBitmap(bmp);
			} else {
				avatar.setImageBitmap(BitmapUtil
						.toRoundCorner(defaultAvatar, 10));

				AvatarLoader.LoadRequest request = new AvatarLoader.LoadRequest();
				request.url = item.avatar;
				request.uid = item.contactId;
				// The tag equals the contact uid, matching the row tag set at the end of this
				// method, so refreshAvatarByTag can find the row.
				request.tag = item.contactId;
				request.type = 2;
				avatarLoader.load(request);

			}

			// 头像单击事件
			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.debug("MailAct", "delete id:" + item.contactId);
					Message message = handler.obtainMessage(MSG_OPEN_SPACE,
							item.contactId, 0);
					handler.sendMessage(message);
				}
			});
			
			// The placeholder name is written back into the item, so it stays set in the contacts
			// snapshot.
			if(TextUtils.isEmpty(item.nickname)){
				item.nickname=AppConfig.sex == 1?"女士":"男士";
			}
			nickname.setText(item.nickname);
			// The badge shows only when vip equals 2.
			convertView.findViewById(R.id.mail_iv_vip).setVisibility(item.vip==2?View.VISIBLE:View.GONE);
			province.setText(RegionUtil.getRegionName(MailAct.this,
					item.province, item.province));
			age.setText(item.age + "岁");
			height.setText(item.height + "cm");
			// Cuts the text from the last colon onward: "08:15:30" becomes "08:15". Text without a
			// colon is shown unchanged.
			if (!TextUtils.isEmpty(item.lastMailTime) && item.lastMailTime.contains(":")) {
				lastMail.setText(item.lastMailTime.substring(0,
						item.lastMailTime.lastIndexOf(":")));
			} else {
				lastMail.setText(item.lastMailTime);
			}

			String remark = ChatHistory.getRemark(
					MailAct.this, item.contactId);
			if(TextUtils.isEmpty(remark)){
				nameRemark.setText("");
			}else{
				nameRemark.setText("("+remark+")");
			}
			// The lock icon takes priority when the row is locked and the user is not VIP.
			// Otherwise newMail picks the unread or read icon.
			if (item.lock == 1 && !AppConfig.isVip()) {
				status.setImageResource(R.drawable.lock);
			} else if (item.newMail == 1) {
				status.setImageResource(R.drawable.msg_unread);
			} else {
				status.setImageResource(R.drawable.msg_read);
			}

			// onItemClick, onItemLongClick and refreshAvatarByTag all read this tag.
			convertView.setTag(item.contactId);
			return convertView;
		}

	}

	private AvatarLoader.LoadCallback avatarLoadListener = new AvatarLoader.LoadCallback() {

		@Override
		public void onLoaded(int contactId, boolean success) {
			// A failed download posts nothing, leaving the default avatar in place.
			if (success) {
				Message message = handler.obtainMessage(
						MSG_REFRESH_MAIL_BY_TAG, contactId, 0);
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Declared after avatarLoadListener. Java runs field initializers in textual order, so the
	 * callback is already set when this line runs, which happens before onCreate.
	 */
	AvatarLoader avatarLoader = new AvatarLoader(AppConfig2.getInstance().getImageDir(), avatarLoadListener);

	/**
	 * Shows each recommended user's avatar blurred, with Picasso loading it off the main thread.
	 */
	public class SpotGalleryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SpotGalleryAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return recommendList == null ? 0 : recommendList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.gallery_spoting_item, parent, false);

			}
			ImageView blurBg=(ImageView) convertView.findViewById(R.id.spoting_iv_item);
			// The position tag is set before the bounds check, so it is present even on rows that
			// are returned unfilled.
			blurBg.setTag(position);
			if (recommendList == null || recommendList.size() <= position) {
				return convertView;
			}
			RecommendUser user = recommendList.get(position);
			int defaultA = AppConfig2.getInstance().getDefaultAvatarRes();
			Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(),
					defaultA);

			if (!TextUtils.isEmpty(user.avatar)) {
				// The default avatar acts as placeholder until Picasso finishes loading and
				// applies the blur with radius 10.
				Picasso.with(MailAct.this).load(user.avatar)
						.placeholder(defaultA).transform(new BlurTransform(10)).into(blurBg);
			} else {
				blurBg.setImageBitmap(BitmapUtil.toRoundCorner(defaultBmp, 10));
			}

			return blurBg;
		}

	}

	private int[] contactUids;

	/** The contacts a hosted contact list shows (its uids). */
	public void setContactUids(int[] uids) {
		contactUids = uids;
	}
}
