/*
 * Lists the users the account has mail with, each in a slide row with avatar, name and a delete
 * action. loadContacts reads them from MailContact, hands their uids to the MailAct host and
 * redraws through handleEvent(1414). Changes reported by the MailContact, MessageManager and
 * ConversationManager listeners, and by ContactEvent type 4, go through post onto handler and come
 * back to handleEvent as a reload. The listeners and the EventBus registration are added in
 * onActivityCreated and removed in onDestroyView. A click opens the chat or, for some users, the
 * answer screen. Delete asks first, removes the contact locally and at the server, and on success
 * clears its mails and chat history.
 */
package cn.renrarel.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.task.DeleteContactTask;
import cn.renrarel.event.ContactEvent;
import cn.renrarel.event.RefreshEvent;
import cn.renrarel.db.AnswerDao;
import cn.renrarel.db.ContactDao;
import cn.renrarel.db.ContactListener;
import cn.renrarel.db.ConversationListener;
import cn.renrarel.db.ConversationManager;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.MailContact;
import cn.renrarel.db.MailDao;
import cn.renrarel.db.MessageListener;
import cn.renrarel.db.MessageManager;
import cn.renrarel.ds.ContactItem;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ui.BaseAct;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.MailAct;
import cn.renrarel.ui.MailAnswerAct;
import cn.renrarel.ui.widget.ListViewCompat;
import cn.renrarel.ui.widget.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 联系人信息列表Fragment，利用ListView组件展示发信联系人集合。
 * </p>
 * <p>
 * 当用户点击列表中的一条记录项时，打开与该联系人的聊天界面。
 * </p>
 */
public class MailContactFragment extends Fragment implements AdapterView.OnItemClickListener {

		/**
		 * 信息列表控件.
		 */
	private ListViewCompat listView;

	/**
	 * 没有数据时显示的文字.
	 */
	private TextView emptyView;
	
	private Map pendingMap = new HashMap < > ();
	
	private Map seenMap = new HashMap < > ();
	
	/**
	 * 消息监听.
	 */
	private MessageListener messageListener = new MailMessageListener(this);

	/**
	 * 列表中的点击事件是否是打开聊天界面.
	 */
	boolean clickOpensChat = true;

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
	 * 对话框.
	 */
	protected com.afollestad.materialdialogs.MaterialDialog dialog;
	
	/**
	 * 异步删除指定联系人的任务.
	 */
	 DeleteContactTask deleteTask;

	/**
	 * Uid of the last clicked row; the adapter marks that row as selected, and it stays -1 until a
	 * click.
	 */
	public int selectedUid = - 1;

	/**
	 * Created in onActivityCreated; until then post drops events because the handler is null.
	 */
	Handler handler;

	private ContactListener contactListener = new MailContactChangeListener(this);

	/**
	 * 圆角默认头像.
	 */
	Drawable roundAvatar;
	
	/**
	 * 另一个圆角默认头像.
	 */
	Drawable roundAvatarAlt;
	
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
	/**
	 * 将位图修整为圆角的.
	 *
	 * @param bmp Bitmap
	 * @return Bitmap
	 */
	private static Bitmap toRoundBitmap(final Bitmap bmp) {
		float roundPx = 120;
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		Bitmap output =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final RectF rectF =  new RectF(0, 0, bmp.getWidth(), bmp.getHeight());

		paint.setAntiAlias(true);
		Shader shader = new BitmapShader(bmp,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		if (bmp != output) {
			bmp.recycle();
		}

		return output;
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (BaseAct) getActivity();
		this.handler = new Handler();
		this.myUid = AppConfig.uid;
		// Both default avatars are decoded and rounded once here and are then shared by every row
		// as Picasso placeholders.
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), 2130837733);
		Bitmap bmpAlt = BitmapFactory.decodeResource(activity.getResources(), 2130837734);
		roundAvatar = new BitmapDrawable(activity.getResources(),
			toRoundBitmap(bmp));
		roundAvatarAlt = new BitmapDrawable(activity.getResources(),
			toRoundBitmap(bmpAlt));
		// The adapter must be set before loadContacts, because loadContacts ends in
		// handleEvent(1414), which reads listView.getAdapter().
		listView.setAdapter(new MailContactAdapter(this, activity));
		loadContacts();
		// Each listener added here is removed again in onDestroyView; keep the two lists in step.
		MailContact.addListener(contactListener);
		MessageManager.addListener(messageListener);
		ConversationManager.addListener(conversationListener);
		// Paired with the unregister in onDestroyView, so events stop arriving once the view is
		// gone.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(2130903181, container, false);
		listView = (ListViewCompat) view.findViewById(2131493774);
		emptyView = (TextView) view.findViewById(2131493775);
		listView.setEmptyView(emptyView);
		// Clicks are wired here, before the adapter exists; the rest of the setup happens in
		// onActivityCreated.
		listView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the same three listeners stops store changes from posting reloads into a list
		// view that is being destroyed.
		MailContact.removeListener(contactListener);
		MessageManager.removeListener(messageListener);
		ConversationManager.removeListener(conversationListener);
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}
	

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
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
	 * 从数据库中加载发信人集合并刷新列表.
	 */
	void loadContacts() {
		// The host must be a MailAct, which receives the uids of the loaded contacts; for example,
		// contacts with uids 3001 and 3002 give the array {3001, 3002}.
		this.contacts = MailContact.getContacts(activity, AppConfig.uid);
		int[] uidArray = new int[contacts.size()];
		for (int i = 0; i < uidArray.length; i++) {
			uidArray[i] = ((ContactItem) contacts.get(i)).uid;
		}
		if (activity != null) {
			((MailAct) activity).setContactUids(uidArray);
		}
		// Redraws the list for the new contacts.
		handleEvent(1414);
		String contactIds = AppSettings.getInstance().getContactIds();
		if (AppSettings.getInstance().getContactIds() != null) {
			String[] ids = contactIds.split(",");
			for (int i = 0;i < ids.length; i++) {
				if (ids[i].equals("") || TextUtils.isEmpty(ids[i])) {
					break;
				};
				int uid = Integer.valueOf(ids[i]);
			}
		}
	}
	/**
	 * 
	 * @param uid 希望和谁聊天
	 */
	final void chatWithUid(final int uid) {
		// The contact is read from MailContact, then from ContactDao; if neither has it, nothing
		// opens. The chat opens directly when AppConfig.gender is 0, when gender is 1 and userType
		// is 2, when uid is 2000 or less, or when FollowInfo has a visitor record for the uid; &&
		// binds tighter than ||. Otherwise, for example with gender 1, userType 1, uid 3500 and no
		// record, the answer screen opens if the user has not answered and the last mail carries
		// an answer; else the chat opens. Both open for a result.
		final long t1 = System.currentTimeMillis();
		ContactItem item = MailContact.getContact(activity, AppConfig.uid, uid);
		if (item == null) {
			item = ContactDao.getContact(activity,AppConfig.uid, uid);
		}
		if (item != null) {
			boolean following_uid = FollowInfo.getVisitor(activity, AppConfig.uid, uid) != null;
			if (AppConfig.gender == 0 || AppConfig.gender == 1 && AppConfig.userType == 2 || uid <= 2000
				|| following_uid) {
				Intent intent = new Intent(activity, ChatAct.class);
				intent.putExtra("uid",uid);
				intent.putExtra("avatar", item.avatar);
				intent.putExtra("name", item.nickname);
				startActivity(intent);
			} else {
				// 尚未回答且最后一封信带有回答内容时打开回答界面
				if (!AnswerDao.hasAnswered(activity,uid) && hasPendingReply(uid)) {
					Intent intent = new Intent(activity, MailAnswerAct.class);
					intent.putExtra("uid",uid);
					startActivityForResult(intent,0);
				} else {
					Intent intent = new Intent(activity, ChatAct.class);
					intent.putExtra("uid",uid);
					intent.putExtra("avatar", item.avatar);
					intent.putExtra("name", item.nickname);
					startActivityForResult(intent,0);
				}
			}
			long t2 = System.currentTimeMillis();
			new StringBuilder("chatWithUid use time = ").append((t2 - t1 + 0.00) / 1000);
		}
	}
	
    /**
     * Looks only at the last mail in the list MailDao returns; a null or empty list, or a last
     * mail with a null or empty answer, gives false.
     */
    private boolean hasPendingReply(int friendUid) {
    	boolean result = false;
    	ArrayList list = MailDao.getMails(activity, AppConfig.uid, friendUid);
    	if(list != null && list.size() > 0) {
    		MailItem mail = (MailItem) list.get(list.size()-1);
    		result = !(mail.answer == null || mail.answer.length() == 0);
    	}
    	return result;
    }

    /**
     * Static bridge that gives other code in the package access to the private check.
     */
    static boolean callHasPendingReply(MailContactFragment fragment, int friendUid) {
    	return fragment.hasPendingReply(friendUid);
    }

	/**
	 * 删除本地联系人并启动删除任务.
	 */
	static void deleteContact(MailContactFragment fragment, int uid) {
		// The local row is deleted before the task starts. An earlier delete task for the same uid
		// is cancelled, so only one runs per contact.
		MailContact.deleteContact(fragment.activity, AppConfig.uid, uid);
		// Only a task for the same uid is cancelled; a task for another uid keeps running, though
		// the field then points at the new task.
		if (fragment.deleteTask != null && fragment.deleteTask.getUid() == uid) {
			fragment.deleteTask.cancel();
		}
		fragment.deleteTask = new DeleteContactTask(fragment.activity);
		fragment.deleteTask.setUid(uid);
		fragment.deleteTask.setListener(new DeleteContactListener(fragment));
		fragment.deleteTask.start();
	}

	/**
	 * 处理事件.
	 *
	 * @param msgId 事件id
	 * @param u 事件相关联的用户Id
	 */
	void handleEvent(int msgId, int...u) {
		// Dispatches on msgId: 1414 redraws, 1413, 1422 and 1423 reload from MailContact, and 1418
		// asks before deleting; any other id does nothing.
		switch(msgId) {
			case 1414: {
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				return;
			}
			case 1413:
				loadContacts();
				return;
			case 1418:
				// 1418 needs the uid as u[0]; a call without it shows no dialog.
				if (u != null && u.length > 0) {
					final int po = u[0];
					// Any open dialog is dismissed first, so only one confirmation is on screen.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// The pronoun in the question follows AppConfig.gender: 0 gives "他", and
					// anything else gives "她".
					String she = (AppConfig.gender == 0) ? "他" : "她";
					dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
						.iconRes(android.R.drawable.ic_dialog_alert)
						.title("删除")
						.content("删除所有聊天纪录，和" +she+"一刀两断？")
						.negativeText("先留着吧")
						.onNegative(new KeepContactCallback(this))
						.positiveText("确定删除")
						.onPositive(new DeleteConfirmCallback(this, po))
						.build();
					dialog.show();
				}
				return;

			case 1422: {
				loadContacts();
				return;
			}

			case 1423: {
				loadContacts();
				return;
			}
		}
	}
	/**
	 * EventBus delivers onEvent on the posting thread, so type 4 is handed through post to reach
	 * the list on the main thread; other types are ignored.
	 */
	public void onEvent(ContactEvent event) {
		switch (event.type) {
			case 4:
				post(this, 1413);
				break;
		}
	}

	/**
	 * onEventMainThread is delivered on the main thread, so the list can redraw directly.
	 */
	public void onEventMainThread(RefreshEvent event) {
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * 点击打开聊天界面.
	 *
	 * @param parent AdapterView<?>
	 * @param view View
	 * @param position int
	 * @param id long
	 */
	 @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter tags each row with the contact's uid. With clickOpensChat that uid goes to
		// chatWithUid; otherwise the slide row closes. The contact at position then becomes
		// selectedUid, and the list redraws.
		if (view.getTag() != null) {
			view.setSelected(true);
			long t1 = System.currentTimeMillis();
			if (clickOpensChat) {
				chatWithUid((Integer)view.getTag());
			} else {
				SlideView sv = (SlideView) view;
				sv.shrink();
			}
			long t2 = System.currentTimeMillis();
			new StringBuilder("chatWithUid use time = ").append((t2 - t1 + 0.00) / 1000);
			ContactItem contact = (ContactItem) contacts.get(position);
			selectedUid = contact.uid;
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}
	

	/**
	 * Declared after onActivityCreated but still assigned at construction, before any lifecycle
	 * call reads it.
	 */
	private ConversationListener conversationListener = new MailConversationListener(this);

	/** Mail was saved or deleted: the list reloads (1422). */
	static class MailMessageListener implements MessageListener {
		private final MailContactFragment fragment;

		MailMessageListener(MailContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onMailChanged(int state) {
			post(fragment, 1422);
		}
	}

	/** A chat's kept data changed: the list reloads (1423). */
	static class MailConversationListener implements ConversationListener {
		private final MailContactFragment fragment;

		MailConversationListener(MailContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onConversationChanged(int uid) {
			post(fragment, 1423);
		}
	}

	/** The stored contacts changed: the list reloads (1413). */
	static class MailContactChangeListener implements ContactListener {
		private final MailContactFragment fragment;

		MailContactChangeListener(MailContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onContactsChanged() {
			post(fragment, 1413);
		}
	}

	/** The stores tell on the thread that changed them; the list is handled on the main thread. */
	static void post(final MailContactFragment fragment, final int msgId) {
		// A null handler, before onActivityCreated, drops the event; otherwise handleEvent runs
		// later on the handler's thread with msgId and no uid.
		if (fragment.handler != null) {
			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					fragment.handleEvent(msgId);
				}
			});
		}
	}

	/** "先留着吧": the contact stays. */
	static class KeepContactCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
		private final MailContactFragment fragment;

		KeepContactCallback(MailContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
			// Only closes the dialog; nothing is deleted.
			dialog.dismiss();
		}
	}

	/** "确定删除": the contact uid is deleted here and at the server. */
	static class DeleteConfirmCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
		private final MailContactFragment fragment;
		private final int uid;

		DeleteConfirmCallback(MailContactFragment fragment, int uid) {
			this.fragment = fragment;
			this.uid = uid;
		}

		@Override
		public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
			// Passes on the uid captured when the dialog was built.
			deleteContact(fragment, uid);
		}
	}

	/** The server dropped the contact: its mails and kept chat data go too, so it does not come back from them. */
	static class DeleteContactListener implements d.NetRequest.RequestListener {
		private final MailContactFragment fragment;

		DeleteContactListener(MailContactFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(d.NetRequest request) {
			int uid = ((DeleteContactTask) request).getUid();
			// Runs only when the server request succeeds; the uid's mails and chat history are
			// then deleted.
			MailDao.deleteMails(fragment.activity, AppConfig.uid, uid);
			cn.renrarel.db.ChatHistory.deleteHistory(fragment.activity, uid);
		}
	}

	/**
	 * The contacts' rows: avatar, name and a delete action (1418) in a SlideView tagged with the
	 * contact's uid; the selected contact's row shows selected.
	 */
	static class MailContactAdapter extends BaseAdapter {
		private final MailContactFragment fragment;
		private final BaseAct activity;

		MailContactAdapter(MailContactFragment fragment, BaseAct activity) {
			this.fragment = fragment;
			this.activity = activity;
		}

		@Override
		public int getCount() {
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
			SlideView row = (SlideView) convertView;
			if (row == null) {
				row = new SlideView(activity);
				row.setPadding(16, 16, 16, 16);
				row.addView(new android.widget.ImageView(activity), new android.widget.LinearLayout.LayoutParams(96, 96));
				row.addView(new TextView(activity), new android.widget.LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				TextView delete = new TextView(activity);
				delete.setText("删除");
				row.addView(delete);
			}
			final ContactItem item = (ContactItem) fragment.contacts.get(position);
			android.widget.ImageView avatar = (android.widget.ImageView) row.getChildAt(0);
			// The placeholder follows AppConfig.gender: 0 uses roundAvatar, and other values use
			// roundAvatarAlt.
			Drawable placeholder = AppConfig.gender == 0 ? fragment.roundAvatar : fragment.roundAvatarAlt;
			if (TextUtils.isEmpty(item.avatar)) {
				// A recycled row may still have a Picasso request from its old contact; cancelling
				// it keeps that image from landing on a row with no avatar URL.
				com.squareup.picasso.Picasso.with(activity).cancelRequest(avatar);
				avatar.setImageDrawable(placeholder);
			} else {
				// Picasso shows the placeholder until the image arrives, and it replaces any
				// earlier request for the same ImageView.
				com.squareup.picasso.Picasso.with(activity).load(item.avatar).placeholder(placeholder).into(avatar);
			}
			((TextView) row.getChildAt(1)).setText(item.nickname);
			// Rebound on every bind, so a recycled row deletes the contact it now shows; the uid
			// reaches handleEvent(1418) as u[0].
			row.getChildAt(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.handleEvent(1418, item.uid);
				}
			});
			row.setSelected(item.uid == fragment.selectedUid);
			// The tag is the uid that onItemClick passes to chatWithUid.
			row.setTag(item.uid);
			return row;
		}
	}
}
