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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.AnswerDao;
import cn.renrarel.db.ContactDao;
import cn.renrarel.db.ContactListener;
import cn.renrarel.db.ConversationListener;
import cn.renrarel.db.ConversationManager;
import cn.renrarel.db.FriendStatus;
import cn.renrarel.db.MailContact;
import cn.renrarel.db.MailDao;
import cn.renrarel.db.MessageListener;
import cn.renrarel.db.MessageManager;
import cn.renrarel.ds.ContactItem;
import cn.renrarel.ds.MailItem;
import cn.renrarel.event.ContactEvent;
import cn.renrarel.event.RefreshEvent;
import cn.renrarel.ui.BaseAct;
import cn.renrarel.ui.ChatAct;
import cn.renrarel.ui.MailAct;
import cn.renrarel.ui.MailAnswerAct;
import cn.renrarel.ui.widget.ListViewCompat;
import cn.renrarel.ui.widget.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactFragment extends Fragment implements AdapterView.OnItemClickListener{
	ListViewCompat listView;
	private TextView emptyView;
	
	ArrayList contacts;
	Handler handler;
	int selfId;

	protected com.afollestad.materialdialogs.h dialog;
	
	Drawable maleAvatar;
	Drawable femaleAvatar;
	Map uidFlags = new HashMap();
	// 点击打开聊天界面
	// 左滑后 按钮事件
	boolean openChatOnTap = true;

	BaseAct activity = null;
	public int selectedUid = -1;

	private static Bitmap toRoundBitmap(Bitmap bitmap) {
		//画笔
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		//设置一个圆形的渲染器
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		//画一个圆角
		canvas.drawRoundRect(new RectF(0,0,bitmap.getWidth(),bitmap.getHeight()),120,120, paint);
		
		if (bitmap != output) {
			bitmap.recycle();
		}
		return output;
	}
	
	private boolean hasUnansweredMail(int fid) {
		ArrayList list = MailDao.getMails(activity, AppConfig.uid, fid);

		if (list == null || list.size() <= 0) {
			return false;
		}
		MailItem mailItem = (MailItem) list.get(list.size() - 1);
		return mailItem.question != null
				&& mailItem.question.length() != 0;
	}
	
	// 和好友聊天
	final void chatWithUid(int uid) {
		ContactItem contact = MailContact.getContact(activity, AppConfig.uid, uid);
		if (contact == null) {
			contact = ContactDao.getContact(this.activity, AppConfig.uid, uid);
		}
		if (contact == null) {
			return;
		}
		
		boolean isFriend = FriendStatus.isFriend(activity, uid);
		if (AppConfig.gender == 0 || (AppConfig.gender == 1 && AppConfig.memberLevel == 2) || uid <= 2000 || isFriend) {
			Intent intent = new Intent(activity, ChatAct.class);
			intent.putExtra("uid", uid);
			activity.startActivity(intent);
		} else {
			if (!AnswerDao.hasAnswered(activity, uid) && hasUnansweredMail(uid)) {
				Intent intent = new Intent(activity, MailAnswerAct.class);
				intent.putExtra("uid", uid);
				ContactFragment.this.activity.startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(activity, ChatAct.class);
				intent.putExtra("uid", uid);
				ContactFragment.this.activity.startActivityForResult(intent, 1);
			}
		}
	}

	// 删除与该联系人的记录
	void deleteContact(int uid) {
		ContactDao.deleteContact(activity, AppConfig.uid, uid);
	}

	private ContactListener dbListener = new ContactsChangedListener(this);

	private MessageListener mailListener = new MailChangedListener(this);
	
	/**
	 * 加载联系人列表
	 */
	void reloadContacts() {
		ArrayList list = ContactDao.getContacts(activity, AppConfig.uid);
		contacts = list;
		int[] uidArray = new int[contacts.size()];
		for (int i = 0; i < uidArray.length; i++) {
			ContactItem item2 = (ContactItem) contacts.get(i);
			uidArray[i] = item2.uid;
		}
		if (activity != null) {
			((MailAct) activity).setContactUids(uidArray);
		}
		
		dispatchEvent(1414, new int[] {});
	}
	
	void dispatchEvent(int id, int... args) {
		switch (id) {
		case 1413:
			reloadContacts();
		case 1424:
			reloadContacts();
		case 1425:
			reloadContacts();
		case 1418: // 删除全部聊天记录
			if (args != null && args.length > 0) {
				final int uid = args[0];
				if (this.dialog != null && this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
				final String s = AppConfig.gender == 0 ? "他" : "她";
				this.dialog = new com.afollestad.materialdialogs.m_2(activity)
						.a(android.R.drawable.ic_dialog_alert)
						.a("删除")
						.b("删除所有聊天纪录，和" + s + "一刀两断？")
						.c("先留着吧")
						.a(new CancelDeleteCallback(this))
						.d("确定删除")
						.b(new ConfirmDeleteCallback(this, uid)).c();
				dialog.show();
			}
			break;
		case 1414:
			((BaseAdapter) listView.getAdapter())
					.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private ConversationListener unreadListener = new ConversationChangedListener(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (BaseAct) getActivity();

		handler = new Handler();
		selfId = activity.selfId;

		Bitmap bm = BitmapFactory.decodeResource(
				activity.getResources(), R.drawable.tgl_male);
		// 创建圆角矩形位图
		Bitmap rbm = toRoundBitmap(bm);
		maleAvatar = new BitmapDrawable(activity.getResources(), rbm);
		bm = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.tgl_female);
		rbm = toRoundBitmap(bm);
		femaleAvatar = new BitmapDrawable(activity.getResources(), rbm);

		ContactAdapter adapter = new ContactAdapter(this, activity);
		listView.setAdapter(adapter);


		reloadContacts();

		// 添加数据库更改监听
		ContactDao.addListener(dbListener);

		// 添加获取邮件监听
		MessageManager.addListener(mailListener);
		ConversationManager.addListener(unreadListener);
		
		de.greenrobot.event.EventBus.getDefault().register(this);
		
		emptyView.setText("还没有最近联系人\n\n建议积极主动多发私信！");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_fragment, container, false);
		listView = (ListViewCompat) view.findViewById( R.id.listView);
		emptyView = (TextView) view.findViewById(R.id.empty_text);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ContactDao.removeListener(dbListener);
		MessageManager.removeListener(mailListener);
		ConversationManager.removeListener(unreadListener);
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void onEvent(ContactEvent event) {
		if (event.type == 4) {
			dispatchEvent(1413, new int[] {});
		} else if (event.type == 6) {
			Object c = uidFlags.get(event.uid);
			if (c != null) {
				uidFlags.remove(event.uid);
			}
			((BaseAdapter) listView.getAdapter())
					.notifyDataSetChanged();
		}
	}
	
	public void onEventMainThread(RefreshEvent e) {
		((BaseAdapter) listView.getAdapter())
				.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (view.getTag() == null) {
			return;
		}

		view.setSelected(true);
		
		if (openChatOnTap) {
			// 直接进入聊天
			chatWithUid((Integer) view.getTag());
		} else {// view收缩
			((SlideView) view).shrink();
		}
		
		selectedUid = ((ContactItem) contacts.get(pos)).uid;
		((BaseAdapter) listView.getAdapter())
		.notifyDataSetChanged();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
