/*
 * Works through the visitors passed in the start intent, one after another. For each visitor with
 * no mail already sent, it fills in the avatar, nickname and vip from the local visitor table,
 * then from contacts, then from the server, and saves the result. Off Wi-Fi, it shows a
 * notification once the avatar is cached, loading it through AvatarLoader if needed. Each visitor
 * gets a fresh worker thread, and every path ends in a handler message that calls nextVisitor, so
 * visitors run strictly in turn and the service stops when the list is used up. The visitor field
 * is shared by the worker, the request and loader callbacks, and the handler.
 */
package cn.renrarel;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.renrarel.db.Contact;
import cn.renrarel.db.MailDao;
import cn.renrarel.db.VisitorInfo;

import d.HttpRequest;
import d.HttpRequest.RequestCallback;
import d.SenderInfo;
import d.SenderInfoLoader;

import o.AvatarLoader;
import o.AvatarLoader.LoadCallback;
import o.AvatarLoader.LoadRequest;
import o.BitmapUtil;
import o.DateUtil;
import o.GiftNotifier;

import p.Logger;

import java.util.ArrayList;

public class MyVisitorSvc extends Service {

	private Context context = null;
	private boolean running = false;
	private Thread worker = null;
	private VisitorInfo.Item visitor;
	/** The visitors of the start intent still to be handled, one after the other. */
	private ArrayList<VisitorInfo.Item> visitors;
	/**
	 * Replaced by the intent's "servertime" extra, which may be null.
	 */
	private String serverTime = "2000-01-01 00:00:00";

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only 3 shows the visitor notification. Each ends the current visitor and goes on to
			// the next one.
			switch (msg.what) {
			case 0:
			case 1:
			case 4:
				nextVisitor();
				break;
			case 3:
				GiftNotifier.notifyGift(context, visitor);
				nextVisitor();
				break;
			}
		}
	};

	private Runnable task = new Runnable() {
		public void run() {
			// 1. 首先从数据库中查询本地数据是否完整
			VisitorInfo.Item localItem = VisitorInfo.getVisitor(context,
					visitor.myId, visitor.visitorUid);
			if (localItem != null) {
				if (TextUtils.isEmpty(visitor.avatar)) {
					visitor.avatar = localItem.avatar;
				}
				if (TextUtils.isEmpty(visitor.nickname)) {
					visitor.nickname = localItem.nickname;
				}
				// A vip of 2 from the intent is kept, and any other value is replaced: incoming 0
				// with a stored 2 becomes 2.
				if (visitor.vip != 2) {
					visitor.vip = localItem.vip;
				}
			}
			// Contacts are consulted only while the avatar is still empty, and are keyed by
			// AppConfig.userId rather than visitor.myId.
			if (TextUtils.isEmpty(visitor.avatar)) {
				// 2. 再从通讯录中查询本地数据是否完整
				Contact.Item contactItem = Contact.getContact(context,
						AppConfig.userId, visitor.visitorUid);
				if (contactItem != null) {
					if (TextUtils.isEmpty(visitor.avatar)) {
						visitor.avatar = contactItem.avatar;
					}
					if (TextUtils.isEmpty(visitor.nickname)) {
						visitor.nickname = contactItem.nickname;
					}
					if (visitor.vip != 2) {
						visitor.vip = contactItem.vip;
					}
				}
			}

			// Used only in the else branch; the server callback checks the connection again when
			// the response arrives.
			boolean isWifi = DateUtil.isNetworkAvailable(context)
					&& DateUtil.isWifiConnected(context);
			// 3. 前二步都不完整，直接问服务器
			if (TextUtils.isEmpty(visitor.avatar)) {
				SenderInfoLoader giftReq = new SenderInfoLoader(context);
				giftReq.setUserId(visitor.visitorUid);
				giftReq.setCallback(new RequestCallback() {
					public void onSuccess(HttpRequest req) {
						SenderInfo resp = (SenderInfo) req.getResponse();
						// Server values overwrite the nickname even when it is already set; vip is
						// not taken from the server.
						visitor.avatar = resp.getAvatar();
						visitor.nickname = resp.getNickname();
						// 本地数据库一份
						VisitorInfo.addOrUpdateVisitor(context, visitor);
						boolean isWifi = DateUtil.isNetworkAvailable(context)
								&& DateUtil.isWifiConnected(context);
						if (isWifi) {
							handler.sendEmptyMessage(0);
						} else {
							// An empty avatar from the server sends 0, so no notification is
							// shown.
							if (!TextUtils.isEmpty(visitor.avatar)) {
								// When the avatar is not cached it is loaded, and the listener
								// sends 3 on success or 0 on failure.
								if (BitmapUtil.getCached(visitor.avatar) == null) {
									LoadRequest request = new LoadRequest();
									request.url = visitor.avatar;
									request.userId = visitor.visitorUid;
									request.viewId = visitor.visitorUid;
									request.type = 2;
									syncTask.load(request);
								} else {
									handler.sendEmptyMessage(3);
								}
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}

					public void onFailure(HttpRequest req) {
						// On failure the visitor is not saved, and processing moves on.
						handler.sendEmptyMessage(1);
					}
				});
				giftReq.execute();
			} else {
				// 1.2两部已完整，直接保存并通知
				VisitorInfo.addOrUpdateVisitor(context, visitor);
				if (isWifi) {
					handler.sendEmptyMessage(0);
				} else {
					if (BitmapUtil.getCached(visitor.avatar) == null) {
						LoadRequest request = new LoadRequest();
						request.url = visitor.avatar;
						request.userId = visitor.visitorUid;
						request.viewId = visitor.visitorUid;
						request.type = 2;
						syncTask.load(request);
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		this.context = this;
		// This thread never starts; nextVisitor builds its own. A non-null worker only tells
		// onStartCommand that onCreate has run.
		worker = new Thread(null, task, "MyVisitorSvc");
	}

	public LoadCallback listener = new LoadCallback() {
		public void onLoadFinished(int reqType, boolean isSuccess) {
			if (isSuccess && visitor != null) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * This initializer runs when the service object is built, so AppSettings.getInstance() must
	 * already return an instance by then.
	 */
	AvatarLoader syncTask = new AvatarLoader(AppSettings.getInstance()
			.getImageCache(), listener);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("MyVisitorSvc", "==========visitorservice: start");
		// A start that arrives while running is ignored, including its visitors and server time.
		if (!running && worker != null) {
			if (intent != null) {
				visitors = intent.getParcelableArrayListExtra("visitors");
				serverTime = intent.getStringExtra("servertime");
			}

			// The server time is stored even when the visitor is missing or skipped below, but not
			// on a restart without an intent.
			if (intent != null && !TextUtils.isEmpty(serverTime)) {
				AppSettings.getInstance().setVisitorServerTime(serverTime);
			}

			// running is set first; if the list is empty or every visitor is already mailed,
			// nextVisitor stops the service straight away.
			running = true;
			nextVisitor();
		}
		return Service.START_STICKY;
	}

	/** Starts the worker on the next visitor of the list, or stops when none is left. */
	private void nextVisitor() {
		while (visitors != null && !visitors.isEmpty()) {
			visitor = visitors.remove(0);
			// Visitors with a mail already sent are dropped, and the loop moves on to the next
			// one.
			if (!MailDao.isMailAlreadySent(context, visitor.myId, visitor.visitorUid)) {
				// A new Thread is needed each time because a thread can be started only once.
				worker = new Thread(null, task, "MyVisitorSvc");
				worker.start();
				return;
			}
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (running) {
			running = false;
			worker = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
