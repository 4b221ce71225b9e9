/*
 * Shows the followed users in a list of slide rows and lets each one be opened or unfollowed.
 * onActivityCreated creates the main-looper FavorHandler, sets FavorAdapter and starts
 * ContactListTask. FavorContactsListener then replaces contacts and briefList on the main thread
 * and sends message 1 to redraw. A row's "取消关注" runs FavorTask, whose listener sends 3 to drop the
 * matching rows or 4 to show a failure toast. An avatar that BitmapUtil cannot return yet is
 * queued on ImageLoader, and its callback sends 102 so refreshAvatar redraws only that row, found
 * by its uid tag. ContactEvent types 1 and 2 only mark the data dirty, and the reload waits for
 * the next onResume.
 */
package cn.renrarel.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.task.ContactListTask;
import cn.renrarel.task.FavorTask;
import cn.renrarel.event.ContactEvent;
import cn.renrarel.db.ContactDao;
import cn.renrarel.db.MailContact;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.ContactItem;
import util.BitmapUtil;
import cn.renrarel.util.ImageCallback;
import cn.renrarel.util.ImageLoader;
import cn.renrarel.ui.BaseAct;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.OtherInfoAct;
import cn.renrarel.ui.widget.ListViewCompat;
import cn.renrarel.ui.widget.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 关注列表Fragment，利用ListView组件展示联系人集合。
 * </p>
 * <p>
 * 当用户点击列表中的一条记录项时，显示该联系人的详细信息。
 * </p>
 */
public class FavorFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * 信息列表控件.
	 */
	 ListViewCompat listView;

	/**
	 * 没有数据时显示的文字.
	 */
	private TextView emptyView;
	
	/**
	 * 以联系人uid为键的标志.
	 */
	Map flagMap = new HashMap < > ();
	
	/**
	 * 读取联系人的异步任务.
	 */
	private ContactListTask contactListTask;
	
	private String pendingKey = null;
	/**
	 * 列表中的点击事件是否是打开个人资料界面.
	 */
	boolean clickOpensInfo = true;

	int myUid;

	
	/**
	 * 父Activity.
	 */
	 BaseAct activity = null;
	
	/**
	 * 联系人信息的数组.
	 */
	 ArrayList contacts;
	
	/**
	 * 是否需要重新加载列表.
	 */
	private boolean dataDirty = false;
	
	/**
	 * 对话框.
	 */
	protected com.afollestad.materialdialogs.MaterialDialog dialog;
	
	/**
	 * 图片加载的回调监听.
	 */
	private ImageCallback listener = new FavorImageCallback(this);
	/**
	 * 加载图片等的异步任务.
	 */
	private ImageLoader taskRunner = new ImageLoader(AppSettings.getInstance().getExecutor(), listener);

	/**
	 * Uid of the last clicked row; FavorAdapter shows the row with this uid as selected, and it
	 * stays -1 until the first click.
	 */
	public int selectedUid = - 1;

	/**
	 * BriefInfo list delivered together with the contacts by ContactListTask; onItemClick looks
	 * the clicked uid up in it to fill the profile screen.
	 */
	ArrayList briefList;

	/**
	 * The current unfollow request; startFavorTask cancels it before starting another, so only one
	 * is kept at a time.
	 */
	FavorTask favorTask;

	/**
	 * Null until onActivityCreated, which is why FavorImageCallback checks it before sending.
	 */
	Handler handler;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	 @Override
	    public void  onDetach() {
	       super.onDetach();
		 }
	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BaseAct, because its iconScale sizes the decoded avatars.
		activity = (BaseAct) getActivity();
		// The handler has to exist before loadContacts runs, because FavorContactsListener posts
		// the result through it.
		this.handler = new FavorHandler(this, (byte) 0);
		this.myUid = AppConfig.uid;
		// contacts is still null here, so getCount returns 0 and the empty view shows until the
		// first load arrives.
		listView.setAdapter(new FavorAdapter(this, activity));
		listView.setOnItemClickListener(this);
		loadContacts();
		emptyView.setText("您还没有关注\n还没有喜欢的异性吗？");
		// The check keeps a second run of onActivityCreated from registering the same subscriber
		// twice; onDestroy undoes the registration.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(2130903181, container, false);
		listView = (ListViewCompat) view.findViewById(2131493774);
		emptyView = (TextView) view.findViewById(2131493775);
		// ListView shows emptyView in place of the rows whenever the adapter count is 0.
		listView.setEmptyView(emptyView);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
		// onEvent only sets the flag. Clearing it before reloading means an event that arrives
		// during the load marks the data dirty again for the next resume.
		if (dataDirty) {
			dataDirty = false;
			loadContacts();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		super.onStop();
	}

	
	/**
	 * 启动加载联系人集合的任务.
	 */
	private void loadContacts() {
		// A new load replaces the earlier task after cancelling it, so contactListTask always
		// refers to the latest request.
		if (null != contactListTask) {
			contactListTask.cancel();
		}
		this.contactListTask = new ContactListTask(activity);
		contactListTask.prepare();
		contactListTask.setListener(new FavorContactsListener(this));
		contactListTask.start();
	}
	/**
	 *
	 * @param uid 希望和谁聊天
	 */
	final void chatWithUid(final int uid) {
		// MailContact is tried first and ContactDao is the fallback; if neither knows the uid, no
		// screen opens.
		ContactItem item = MailContact.getContact(activity, AppConfig.uid, uid);
		if (item == null) {
			item = ContactDao.getContact(activity,AppConfig.uid, uid);
		}
		if (item != null) {
			Intent intent = new Intent(activity, ChatAct.class);
			intent.putExtra("uid",uid);
			intent.putExtra("avatar", item.avatar);
			intent.putExtra("name", item.nickname);
			startActivity(intent);
		}
	}

	/**
	 * 启动针对指定用户的关注任务.
	 */
	static void startFavorTask(FavorFragment fragment, int uid) {
		// Any earlier unfollow request is cancelled first. FavorTaskListener turns the outcome
		// into message 3 carrying the uid, or into message 4.
		if (fragment.favorTask != null) {
			fragment.favorTask.cancel();
		}
		fragment.favorTask = new FavorTask(fragment.activity);
		fragment.favorTask.setParams(uid, 2);
		fragment.favorTask.setListener(new FavorTaskListener(fragment));
		fragment.favorTask.start();
	}

	/**
	 * 刷新列表中指定用户的头像.
	 */
	static void refreshAvatar(FavorFragment fragment, int uid) {
		// Called for message 102 after ImageLoader has fetched an avatar. The row is found by its
		// uid tag, so a row that is off screen gives null and nothing happens. The URL comes from
		// the first contact with that uid and is decoded, then rounded with radius 90.
		Bitmap bitmap = null;
		if (fragment.listView != null) {
			ViewGroup group = null;
			try {
				// findViewWithTag compares with equals, so the autoboxed uid matches the Integer
				// tag set in FavorAdapter.getView.
				group = (ViewGroup) fragment.listView.findViewWithTag(uid);
			} catch (Exception e) {
				// 找不到对应的列表项时忽略
			}
			if (group != null) {
				ImageView avatarView = (ImageView) group.findViewById(2131493838);
				if (avatarView != null) {
					String avatarUrl = null;
					for (int i = 0; i < fragment.contacts.size(); i++) {
						ContactItem item = (ContactItem) fragment.contacts.get(i);
						if (uid == item.uid) {
							avatarUrl = item.avatarUrl;
							break;
						}
					}
					// An empty URL leaves bitmap null, and the row keeps the default avatar.
					if (!TextUtils.isEmpty(avatarUrl)) {
						// Decoded to a square of activity.iconScale on each side before rounding.
						bitmap = BitmapUtil.loadBitmap(avatarUrl, fragment.activity.iconScale, fragment.activity.iconScale);
					}
					if (bitmap != null) {
						avatarView.setImageBitmap(BitmapUtil.toRoundCorner(bitmap, 90));
					}
				}
			}
		}
	}

	/**
	 * 打开指定位置联系人的资料界面，uid为1000时直接打开聊天界面.
	 */
	static void openContactInfo(FavorFragment fragment, int position) {
		// Copies the row's ContactItem into a BriefInfo for OtherInfoAct; uid 1000 skips the
		// profile and goes to chatWithUid. sex is set opposite to the user's own: AppConfig.gender
		// 1 gives 0, and any other value gives 1.
		ContactItem item = (ContactItem) fragment.contacts.get(position);
		if (item != null) {
			if (item.uid == 1000) {
				fragment.chatWithUid(item.uid);
			} else {
				BriefInfo info = new BriefInfo();
				info.uid = item.uid;
				info.nickname = item.nickname;
				info.age = item.age;
				info.avatar = item.avatarUrl;
				info.height = item.height;
				info.province = item.province;
				info.sex = AppConfig.gender == 1 ? 0 : 1;
				info.feeling = item.memo;
				Intent intent = new Intent(fragment.activity, OtherInfoAct.class);
				intent.putExtra("user_info", info);
				fragment.startActivity(intent);
			}
		}
	}


	/**
	 * 点击展开/收缩，不同的结果.
	 *
	 * @param parent AdapterView<?>
	 * @param view View
	 * @param position int
	 * @param id long
	 */
	 @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // Only rows tagged by FavorAdapter carry a uid. With clickOpensInfo the profile opens
		 // with the BriefInfo found in briefList; otherwise the slide row is closed. Either way
		 // the contact at position becomes selectedUid and the list redraws to show it.
		 if (view.getTag() != null) {
				view.setSelected(true);
				long t1 = System.currentTimeMillis();
				if (clickOpensInfo) {
					int uid = (Integer)view.getTag();
					BriefInfo user2 = BriefInfo.getInfoByUid(briefList,uid);

					Intent intent = new Intent(activity,OtherInfoAct.class);
					intent.putExtra("user_info", user2);
					startActivity(intent);
				} else {
					SlideView sv = (SlideView) view;
					sv.shrink();
				}
				long t2 = System.currentTimeMillis();
				new StringBuilder("chatWithUid use time = ").append((t2 - t1 + 0.00) / 1000);
				selectedUid = -1;
				ContactItem contact = (ContactItem) contacts.get(position);
				selectedUid = contact.uid;
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		 }
	}
	
	/**
	 * Types 1 and 2 defer a reload to onResume; type 5 drops the uid from flagMap and redraws at
	 * once.
	 */
	public void onEvent(ContactEvent event) {
		if (event.type == 1 || event.type == 2) {
			dataDirty = true;
		}
		if (event.type == 5) {
			if (flagMap.get(event.uid) != null) {
				flagMap.remove(event.uid);
			}
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * The list's messages: 1 the follows loaded, 3 arg1 no longer followed (its row goes), 4 that
	 * failed, 102 arg1's avatar was fetched.
	 */
	static class FavorHandler extends Handler {
		private final FavorFragment fragment;

		FavorHandler(FavorFragment fragment, byte unused) {
			// Bound to the main looper, so every message touches views on the UI thread whichever
			// thread sent it.
			super(android.os.Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				((BaseAdapter) fragment.listView.getAdapter()).notifyDataSetChanged();
				break;
			case 3:
				// Walking backwards keeps the indexes still to be visited valid after a removal.
				// Every row with the uid goes, each with its own toast, so two entries for one uid
				// give two toasts.
				for (int i = fragment.contacts.size() - 1; i >= 0; i--) {
					ContactItem item = (ContactItem) fragment.contacts.get(i);
					if (item.uid == msg.arg1) {
						fragment.contacts.remove(i);
						android.widget.Toast.makeText(fragment.activity, "已经取消对" + item.nickname + "的喜欢",
								android.widget.Toast.LENGTH_SHORT).show();
					}
				}
				((BaseAdapter) fragment.listView.getAdapter()).notifyDataSetChanged();
				break;
			case 4:
				android.widget.Toast.makeText(fragment.activity, "操作失败，请稍后再试", android.widget.Toast.LENGTH_SHORT).show();
				break;
			case 102:
				refreshAvatar(fragment, msg.arg1);
				break;
			}
		}
	}

	/** A fetched avatar redraws its row (102). */
	static class FavorImageCallback implements ImageCallback {
		private final FavorFragment fragment;

		FavorImageCallback(FavorFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onLoaded(int uid, boolean loaded) {
			// Failed loads send nothing, and neither does a load that finishes before
			// onActivityCreated has created the handler.
			if (loaded && fragment.handler != null) fragment.handler.obtainMessage(102, uid, 0).sendToTarget();
		}
	}

	/** The follows came: they become the list (1). */
	static class FavorContactsListener implements d.NetRequest.RequestListener {
		private final FavorFragment fragment;

		FavorContactsListener(FavorFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(d.NetRequest request) {
			final ContactListTask task = (ContactListTask) request;
			// Both lists are replaced inside a posted Runnable so the adapter never sees them
			// change off the main thread; message 1 then redraws.
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.contacts = task.getContacts();
					fragment.briefList = task.getBriefs();
					fragment.handler.sendEmptyMessage(1);
				}
			});
		}
	}

	/** The follow was dropped (3) or not (4). */
	static class FavorTaskListener implements d.NetRequest.RequestListener {
		private final FavorFragment fragment;

		FavorTaskListener(FavorFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(d.NetRequest request) {
			// arg1 carries the uid that FavorHandler removes from contacts.
			fragment.handler.obtainMessage(3, ((FavorTask) request).getUid(), 0).sendToTarget();
		}

		@Override
		public void onFailure(d.NetRequest request) {
			fragment.handler.sendEmptyMessage(4);
		}
	}

	/**
	 * The follows' rows: avatar (fetched when not cached, id 2131493838 as refreshAvatar looks it
	 * up), name and "取消关注" (the favor task), in a SlideView tagged with the uid.
	 */
	static class FavorAdapter extends BaseAdapter {
		private final FavorFragment fragment;
		private final BaseAct activity;

		FavorAdapter(FavorFragment fragment, BaseAct activity) {
			this.fragment = fragment;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Null contacts, before the first load returns, count as an empty list.
			return fragment.contacts == null ? 0 : fragment.contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already has its three children in the order avatar, name, action, so
			// it is only rebound.
			SlideView row = (SlideView) convertView;
			if (row == null) {
				row = new SlideView(activity);
				row.setPadding(16, 16, 16, 16);
				ImageView avatar = new ImageView(activity);
				avatar.setId(2131493838);
				row.addView(avatar, new android.widget.LinearLayout.LayoutParams(96, 96));
				row.addView(new TextView(activity), new android.widget.LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				TextView unfollow = new TextView(activity);
				unfollow.setText("取消关注");
				row.addView(unfollow);
			}
			final ContactItem item = (ContactItem) fragment.contacts.get(position);
			ImageView avatar = (ImageView) row.getChildAt(0);
			// When no bitmap comes back, the default avatar shows and, for a non-empty URL,
			// ImageLoader fetches the image. Its callback later leads to refreshAvatar for this
			// uid.
			Bitmap bitmap = TextUtils.isEmpty(item.avatarUrl) ? null
					: BitmapUtil.loadBitmap(item.avatarUrl, activity.iconScale, activity.iconScale);
			if (bitmap != null) {
				avatar.setImageBitmap(BitmapUtil.toRoundCorner(bitmap, 90));
			} else {
				avatar.setImageResource(cn.renrarel.AppConfig2.getInstance().getDefaultAvatarRes());
				if (!TextUtils.isEmpty(item.avatarUrl)) fragment.taskRunner.load(item.avatarUrl, item.uid);
			}
			((TextView) row.getChildAt(1)).setText(item.nickname);
			// The listener is set on every bind, so a recycled row unfollows the contact it now
			// shows, not the one it was built for.
			row.getChildAt(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startFavorTask(fragment, item.uid);
				}
			});
			row.setSelected(item.uid == fragment.selectedUid);
			// The uid tag is what onItemClick reads and what refreshAvatar searches for.
			row.setTag(item.uid);
			return row;
		}
	}
}
