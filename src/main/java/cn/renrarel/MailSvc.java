/*
 * Filters the mails handed to this service in a start intent, stores them, and raises at most one
 * status-bar notification before stopping itself. onStartCommand loads or appends the "mails"
 * extra and posts message 9701. The handler then runs processNewMails, which drops unsupported
 * types, already stored ids and blocked senders, saves fan/comment/like items to FavorDao and
 * other non-service types to MailDao, and handles gift mail. pickNotification chooses one sender
 * by type priority from local contacts, or else fetches the sender over the network and loads the
 * avatar before posting 9702. The fields for the chosen sender are shared between these steps, and
 * every path ends in message 9703 or a direct stopSelf.
 */
package cn.renrarel;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.renrarel.db.BlackListDao;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FavorDao;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.FavorMailItem;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ui.MainAct;

import d.NetRequest;
import d.SenderInfo;
import d.SenderInfoLoader;

import java.util.ArrayList;

import o.AvatarLoader;
import o.BitmapUtil;
import o.DateUtil;
import o.GiftNotifier;
import o.MailTypeUtil;

import p.Logger;

/**
 * 收到信件以后，更新数据库，并弹出通知
 * 1) mail of unrecognized type will be removed from mail list
 * 2) old mail will be removed ( check db )
 * 3) mail from blocked users will be removed
 * 
 * 通知：私信优先，其次依次是招呼、索要照片、粉丝、评论、赞、服务信件
 */

public final class MailSvc extends Service {
	/**
	 * Set in onCreate and used for every DAO, service and notification call.
	 */
	private Context context = null;//context for service
	/**
	 * Chooses between the first-start path and the append path in onStartCommand.
	 */
	private boolean started = false;
	/**
	 * processNewMails filters this list in place, so later steps and pickNotification see only the
	 * mails that survived.
	 */
	private ArrayList<MailItem> newMails;
	/**
	 * Overwritten by the "servertime" extra on the first start that has an intent; only a
	 * non-empty value reaches AppSettings.
	 */
	private String serverTime = "2000-01-01 00:00:00";
	/**
	 * Any value other than "jpush" (null and empty become "nojpush") lets pushNotification post a
	 * notification.
	 */
	private String pushFrom = "nojpush";
	
	/**
	 * Created while the service is constructed, so it is bound to that thread's looper and runs
	 * each step in turn. 9701 processes the list, 9702 posts the notification for the fetched
	 * sender, and 9703 stops the service.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 9701:
				if(newMails != null && newMails.size() != 0){
					try {
						// An exception while filtering or saving ends the run through 9703 instead
						// of leaving the service running.
						processNewMails();
					} catch (Exception e) {
						Logger.error("MailSvc", "onNewMailReceived error " + e.getMessage());
						handler.sendEmptyMessage(9703);
					}
				}else{
					Logger.debug("MailSvc", "have no new mail , stop");
					// stopSelf() without a start id stops the service even if later starts were
					// delivered.
					stopSelf();
				}
				break;
			case 9703:
				stopSelf();
				break;
			case 9702:
				// This case is reached after fetchSenderInfo, with mailType set by the fallback in
				// pickNotification. For type 31 the text is lastContent, the last non-empty
				// content among all remaining mails. An unlisted type leaves content null, so the
				// service stops without notifying.
				String content = null;
				if(mailType == 1){
					content = "我给您发了一封私信，赶快看看吧！";
				}else if(mailType == 2){
					content = "我给您打了一个招呼，赶快看看吧！";
				}else if(mailType == 3){
					content = "我向您索要更多照片，赶快看看吧！";
				}else if(mailType == 6){
					content = "我是您的粉丝，和我聊一下吧？";
				}else if(mailType == 20){
					content = "刚评论了您的动态，赶快去回复吧！";
				}else if(mailType == 21){
					content = "刚刚赞了您的动态！";
				}else if(mailType == 31){
					content = lastContent;
				}
				// This may be null or still uncached, in which case pushNotification shows the
				// launcher icon.
				String senderIcon = avatarUrl;
				if(!TextUtils.isEmpty(content)){
					pushNotification(senderIcon, content, senderName);
				}else {
					stopSelf();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Filters newMails in stages and sends 9703 whenever the list becomes empty, then saves,
	 * handles gift mail and notifies. Each removal loop runs backwards, so removing index i
	 * doesn't shift items not yet visited.
	 */
	private void processNewMails() throws Exception {
		Logger.debug("MailSvc", "onNewMailReceived ......");
		if(newMails == null || newMails.size() == 0){ 
			handler.sendEmptyMessage(9703);
			return; 
		}
		for (int i = newMails.size() - 1; i >= 0; i--) {
			MailItem item = newMails.get(i);
			if(item == null) continue;
			if(MailTypeUtil.isSupported(item.type)) continue;
			newMails.remove(i);
			Logger.debug("MailSvc", "onNewMailReceived ......removed can not recognized mail type mail from new mail list, id=" + item.msgid);
		}
		// Ids of the mails already stored for the current user.
		int[] oldMails = MailDao.getMsgIds(context, AppConfig.uid);
		if(oldMails != null && oldMails.length > 0){
			// The inner loop breaks after one match per stored id, so one new copy is dropped per
			// stored id: stored [7] and new ids [7, 7] leave one mail 7.
			for (int j = 0; j < oldMails.length; j++) {
				for (int k = newMails.size() - 1; k >= 0; k--) {
					MailItem me = newMails.get(k);
					if(me == null) continue;
					if(oldMails[j] == me.msgid){
						newMails.remove(k);
						Logger.debug("MailSvc", "onNewMailReceived ......removed old mail from new mail list, id=" + me.msgid);
						break;
					}
				}
			}
		}
		if(newMails.size() <= 0) {
			handler.sendEmptyMessage(9703);
			return;
		}
		ArrayList<Integer> black = BlackListDao.getBlackIds(context, AppConfig.uid);
		// There is no break here, so every mail whose contact equals a blocked id is removed;
		// blocked [42] drops all mails from contact 42.
		if(black!=null && black.size() > 0 && newMails.size() > 0){
			for (int j = 0; j < black.size(); j++) {
				for (int i = newMails.size() - 1; i >= 0; i--) {
					MailItem me = newMails.get(i);
					if(me == null) continue;
					if(black.get(j).intValue() == me.contact){
						newMails.remove(i);
						Logger.debug("MailSvc", "onNewMailReceived ......removed black mail from new mail list, id=" + me.msgid);
					}
				}
			}
		}
		// Types 6, 20 and 21 are copied into FavorMailItem records while the originals stay in
		// newMails, so they can still drive the notification.
		ArrayList<FavorMailItem> zans = new ArrayList<FavorMailItem>();
		for (int i = newMails.size() - 1; i >= 0; i--) {
			MailItem item = newMails.get(i);
			if(item == null) continue;
			if(item.type == 6 || item.type == 20 || item.type == 21){
				FavorMailItem zan = new FavorMailItem();
				zan.myid = item.myid;
				zan.msgid = item.msgid;
				zan.contact = item.contact;
				zan.content = item.content;
				zan.read = item.read;
				zan.date = item.date;
				zan.did = item.did;
				zan.owerId = item.owerId;
				zan.pic = item.pic;
				zan.type = item.type;
				zans.add(zan);
				
				Logger.debug("MailSvc", "onNewMailReceived ......removed can not recognized mail type mail from new mail list, id=" + item.msgid);
			}
		}
		// A copy whose msgid is already stored is dropped, together with each newMails entry of
		// the same msgid and type, so repeat fans, comments and likes don't notify again.
		int[] oldZans = FavorDao.getMsgIds(context, AppConfig.uid);
		if(oldZans != null && oldZans.length > 0){
			for (int j = 0; j < oldZans.length; j++) {
				for (int k = zans.size() - 1; k >= 0; k--) {
					FavorMailItem me = zans.get(k);
					if(me == null) continue;
					if(oldZans[j] == me.msgid){
						zans.remove(k);
						for (int m = newMails.size() - 1; m >= 0; m--) {
							MailItem mi = newMails.get(m);
							if(mi != null && mi.msgid == me.msgid && mi.type == me.type) newMails.remove(m);
						}
						Logger.debug("MailSvc", "onNewMailReceived ......removed old mail from new mail list, id=" + me.msgid);
						break;
					}
				}
			}
		}
		
		if(zans != null && zans.size() > 0){
			FavorDao.save(context, zans);
		}
		if(newMails.size() <= 0) {
			handler.sendEmptyMessage(9703);
			return;
		}
		// Every type except 6, 20, 21 and 31 goes to MailDao; type 31 is saved by neither DAO
		// here.
		ArrayList<MailItem> nonFreeMails = new ArrayList<MailItem>();
		for (MailItem item : newMails) {
			if(item == null) continue;
			if(item.type != 6 && item.type != 20 && item.type != 31 && item.type != 21)nonFreeMails.add(item);
		}
		// VIP users, and lists with nothing to save, skip the lock pass, so each item's lock stays
		// as received.
		if(AppConfig.isVip() || nonFreeMails == null || nonFreeMails.size() == 0){
			
		}else{
			AppSettings settings = AppSettings.getInstance();
			Logger.debug("MailSvc", "mail:check free mail lock today");
			Logger.debug("MailSvc", "mail:cloudParams = " + settings.getCloudParams().toString());
			// Lock by contact range: below 2000 is unlocked, 2000 to 10299999 is kept, and
			// 10300000 and above is unlocked. So 1500 becomes 0, 10000000 is kept and 10300000
			// becomes 0.
			for (MailItem item : nonFreeMails) {
				if(item == null) continue;
				if(item.contact < 2000) { //kefu mail; always unlock
					item.lock = 0;
					Logger.debug("MailSvc", "mail:kefu mail");
					continue;
				}
				if(item.contact < 10300000) { //guide mail; lock left as it is
					Logger.debug("MailSvc", "mail:guide mail");
					continue;
				}
				Logger.debug("MailSvc", "mail:unlock mail");
				item.lock = 0;
			}
		}
		// The save comes after the lock pass, so the stored lock values are the adjusted ones.
		if(nonFreeMails != null && nonFreeMails.size() > 0)
			MailDao.save(context, nonFreeMails);
		
		// Type 5 mails were saved above and leave newMails here, so they don't compete for the
		// notification. In this backward loop the last assignment wins, so giftMail ends as the
		// type-5 mail at the lowest index.
		for (int i = newMails.size() - 1; i >= 0; i--) {
			MailItem item = newMails.get(i);
			if(item == null) continue;
			if(5 == item.type){
				giftMail = newMails.remove(i);
				Logger.debug("MailSvc", "onNewMailReceived ......check gift mail id = " + item.msgid);
			}
		}
		if(giftMail != null){
			context.startService(new Intent(context, MyGiftSvc.class));
		}
		// In-app path: the application notifies the user itself and the service stops 5000 ms
		// later, with no status-bar notification and no GiftNotifier.
		if(DateUtil.shouldNotifyInApp(context)){
			((BaseApplication)getApplicationContext()).notifyUser();
			handler.sendEmptyMessageDelayed(9703, 5000L);
			return;
		}
		if(giftMail != null){
			GiftNotifier.show(context, giftMail);
		}
		pickNotification();
	}
	
	/**
	 * Set by the gift loop in processNewMails and read there to start MyGiftSvc and show
	 * GiftNotifier.
	 */
	private MailItem giftMail;

	/**
	 * avatar loaded: show the notification
	 */
	private AvatarLoader.LoadCallback resultListener = new AvatarLoader.LoadCallback() {
		@Override
		public void onLoadFinished(int view, boolean result) {
			handler.sendEmptyMessage(9702);
		}
	};
	
	/**
	 * Last non-empty content seen in pickNotification, used as the text of a type-31 notification
	 * raised through 9702.
	 */
	private String lastContent = null;
	
	/**
	 * 私信优先，其次依次是招呼、索要照片、粉丝、评论、赞、服务信件
	 */
	private void pickNotification(){
		// Everything is reset first, so state from an earlier pick can't leak into this one.
		if(senderLoader != null) {
			senderLoader.cancel();
			senderLoader = null;
		}
		contactId = -1;
		mailType = -1;
		senderName = null;
		avatarUrl = null;
		lastContent = null;
		// For each type there is an avatar/name pair from the local contact store and a sender id.
		String privateAvatar = null;
		String privateName = null;
		
		String helloAvatar = null;
		String helloName = null;
		
		String infoAvatar = null;
		String infoName = null;
		
		String dianPingAvatar = null;
		String dianPingName = null;
		
		String comments = null;
		String commentsName = null;
		
		String zanAvatar = null;
		String zanName = null;
		
		String servicesAvatar = null;
		String servicesName = null;
		String servicesContent = null;
		
		int privateMailId = -1;
		int helloMailId = -1;
		int infoMailId = -1;
		int dianPingMailId = -1;
		int comMailId = -1;
		int zanMailId = -1;
		int servicesMailId = -1;
		// For each type, only the first mail whose stored contact has both nickname and avatar
		// fills the pair, and the isEmpty check skips later mails of that type. The id holds the
		// type's first sender until such a contact appears. Hello mails from 11 (no local
		// contact), then 12 (full contact) give helloMailId 11, then 12.
		for (int i = 0; i < newMails.size(); i++) {
			MailItem item = newMails.get(i);
			// Ends as the last mail's type. Only the fallback below changes it.
			mailType = item.type;
			if(!TextUtils.isEmpty(item.content)) lastContent = item.content;
			if(item.type == 1 && TextUtils.isEmpty(privateAvatar)){
				if(privateMailId < 0) privateMailId = item.contact;//remember first sender
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					privateMailId = item.contact;
					privateAvatar = contact.avatar;
					privateName = contact.nickname;
				}
			}else if(item.type == 2 && TextUtils.isEmpty(helloAvatar)){
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				if(helloMailId < 0) helloMailId = item.contact;//remember first sender
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					helloAvatar = contact.avatar;
					helloName = contact.nickname;
					helloMailId = item.contact;
				}
			}else if(item.type == 3 && TextUtils.isEmpty(infoAvatar)){
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				if(infoMailId < 0) infoMailId = item.contact;//remember first sender
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					infoAvatar = contact.avatar;
					infoName = contact.nickname;
					infoMailId = item.contact;
				}
			}else if(item.type == 6 && TextUtils.isEmpty(dianPingAvatar)){
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				if(dianPingMailId < 0) dianPingMailId = item.contact;//remember first sender
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					dianPingAvatar = contact.avatar;
					dianPingName = contact.nickname;
					dianPingMailId = item.contact;
				}
			}else if(item.type == 20 && TextUtils.isEmpty(comments)){
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				if(comMailId < 0) comMailId = item.contact;//remember first sender
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					comments = contact.avatar;
					commentsName = contact.nickname;
					comMailId = item.contact;
				}
			}else if(item.type == 21 && TextUtils.isEmpty(zanAvatar)){
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				if(zanMailId < 0) zanMailId = item.contact;//remember first sender
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					zanAvatar = contact.avatar;
					zanName = contact.nickname;
					zanMailId = item.contact;
				}
			}else if(item.type == 31 && TextUtils.isEmpty(servicesAvatar)){
				Contact.Item contact = Contact.getContact(context, AppConfig.uid, item.contact);
				servicesMailId = servicesMailId < 0 ? item.contact : servicesMailId;
				if(contact != null && !TextUtils.isEmpty(contact.nickname) && !TextUtils.isEmpty(contact.avatar)){
					servicesAvatar = contact.avatar;
					servicesName = contact.nickname;
					servicesContent = item.content;
					servicesMailId = item.contact;
				}
			}
		}
		// With local data, the highest-priority type wins: 1, 2, 3, 6, 20, 21, then 31, which also
		// needs non-empty content. pushNotification then stops the service.
		if(!TextUtils.isEmpty(privateAvatar) && !TextUtils.isEmpty(privateName)){
			pushNotification(privateAvatar, "我给您发了一封私信，赶快看看吧！", privateName);
			return;
		}
		if(!TextUtils.isEmpty(helloAvatar) && !TextUtils.isEmpty(helloName)){
			pushNotification(helloAvatar, "我给您打了一个招呼，赶快看看吧！", helloName);
			return;
		}
		if(!TextUtils.isEmpty(infoAvatar) && !TextUtils.isEmpty(infoName)){
			pushNotification(infoAvatar, "我向您索要更多照片，赶快看看吧！", infoName);
			return;
		}
		if(!TextUtils.isEmpty(dianPingAvatar) && !TextUtils.isEmpty(dianPingName)){
			pushNotification(dianPingAvatar, "我是您的粉丝，和我聊一下吧？", dianPingName);
			return;
		}
		if(!TextUtils.isEmpty(comments) && !TextUtils.isEmpty(commentsName)){
			pushNotification(comments, "刚评论了您的动态，赶快去回复吧！", commentsName);
			return;
		}
		if(!TextUtils.isEmpty(zanAvatar) && !TextUtils.isEmpty(zanName)){
			pushNotification(zanAvatar, "刚刚赞了你的动态！", zanName);
			return;
		}
		if(!TextUtils.isEmpty(servicesAvatar) && (!TextUtils.isEmpty(servicesName) && !TextUtils.isEmpty(servicesContent))){
			pushNotification(servicesAvatar, servicesContent, servicesName);
			return;
			
		}
		// No type had a complete local contact, so the remembered sender of the highest-priority
		// type present is fetched. The > 0 tests treat a contact id of 0 or below as absent.
		if(privateMailId > 0){
			mailType = 1;
			contactId = privateMailId;
		}else if(helloMailId > 0){
			mailType = 2;
			contactId = helloMailId;
		}else if(infoMailId > 0){
			mailType = 3;
			contactId = infoMailId;
		}else if(dianPingMailId > 0){
			mailType = 6;
			contactId = dianPingMailId;
		}else if(comMailId > 0){
			mailType = 20;
			contactId = comMailId;
		}else if(zanMailId > 0){
			mailType = 21;
			contactId = zanMailId;
		}else if(servicesMailId > 0){
			mailType = 31;
			contactId = servicesMailId;
		}
		// contactId stays -1 when no mail of these types remains, for example when only gift mails
		// were left or the list is empty.
		if(contactId > 0){
			fetchSenderInfo();
		}else{
			handler.sendEmptyMessage(9703);
		}
	}
	
	/**
	 * sender of the mail to be notified, loaded from the server
	 */
	private int contactId = -1;
	/**
	 * Set by pickNotification and read by the 9702 case to choose the text.
	 */
	private int mailType = -1;
	/**
	 * senderName and avatarUrl are filled by fetchSenderInfo on success.
	 */
	private String senderName = null;
	private String avatarUrl = null;
	/**
	 * Only one loader is kept; each method that starts a loader or posts a notification cancels
	 * the previous one first.
	 */
	private SenderInfoLoader senderLoader = null;
	/**
	 * Built once with resultListener, which posts 9702 when an avatar load ends.
	 */
	private AvatarLoader imageFetcher = new AvatarLoader(AppSettings.getInstance().getImageCache(), resultListener);
	
	/**
	 * Loads the profile of contactId. An empty nickname is replaced by a placeholder chosen by
	 * AppConfig.gender. The avatar is loaded into the cache unless it is already there, and 9702
	 * follows either at once or from resultListener. Failure stops the service.
	 */
	private void fetchSenderInfo() {
		if (senderLoader != null) {
			senderLoader.cancel();
			senderLoader = null;
		}
		senderLoader = new SenderInfoLoader(context);
		senderLoader.setUserId(contactId);
		senderLoader
				.setListener(new NetRequest.RequestListener(){
					@Override
					public void onSuccess(NetRequest request) {
						senderName = ((SenderInfo) request.getResponse()).getNickname();
						avatarUrl = ((SenderInfo) request.getResponse()).getAvatar();
						if(TextUtils.isEmpty(senderName)){
							String bigString = AppConfig.gender == 1 ? "一位女士" : "一位男士";
							senderName = bigString;
						}
						if(!TextUtils.isEmpty(avatarUrl)){
							Bitmap bitmap = BitmapUtil.getCached(avatarUrl);
							if(bitmap == null){
								AvatarLoader.LoadRequest request1 = new AvatarLoader.LoadRequest();
								request1.url = avatarUrl;
								// The contact id serves as both user id and view id;
								// resultListener ignores the view id.
								request1.userId = contactId;
								request1.viewId = contactId;
								request1.type = 2;
								imageFetcher.load(request1);
							}else{
								handler.sendEmptyMessage(9702);
							}
						}else{
							handler.sendEmptyMessage(9702);
						}
					}
					@Override
					public void onFailure(NetRequest request) {
						Logger.debug("MailSvc", "uns stopped for error");
						handler.sendEmptyMessage(9703);
					}
				});
		senderLoader.start();
	}
	/**
	 * The service stops through 9703 whether or not a notification was posted. The fixed id 9799
	 * means each new notification replaces the previous one.
	 */
	private void pushNotification(String avatarUrl, String content, String senderName) {
		Logger.debug("MailSvc", "push mail ...");
		if(senderLoader != null) {
			senderLoader.cancel();
			senderLoader = null;
		}
		if(TextUtils.isEmpty(pushFrom)) pushFrom = "nojpush";
		if (!pushFrom.equals("jpush")) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			long mailWhen = System.currentTimeMillis();
			// Uses the legacy Notification constructor with a custom RemoteViews layout. Lights
			// are always on, the notification cancels on tap, and sound and vibration follow
			// AppSettings, being set to null when off.
			Notification notifi = new Notification(R.drawable.ic_launcher, content, mailWhen);
			notifi.defaults |= Notification.DEFAULT_LIGHTS;
			notifi.flags |= Notification.FLAG_AUTO_CANCEL;
			if(AppSettings.getInstance().soundOn) {//声音
				notifi.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notifi.sound = null;
			}
			if(AppSettings.getInstance().vibrateOn) {//震动
				notifi.defaults |= Notification.DEFAULT_VIBRATE;
			} else {
				notifi.vibrate = null;
			}
			Bitmap bitMap = null;
			if(!TextUtils.isEmpty(avatarUrl)) bitMap = BitmapUtil.getCached(avatarUrl);
			RemoteViews notiView = new RemoteViews(context.getPackageName(), R.layout.notice_item_1);
			if(bitMap != null){
				// The cached avatar is drawn with corner radius 10.
				Bitmap bth = BitmapUtil.toRoundCorner(bitMap, 10);
				notiView.setImageViewBitmap(R.id.notice_icon, bth);
			}
			else{
				notiView.setImageViewResource(R.id.notice_icon, R.drawable.ic_launcher);
			}
			notiView.setTextViewText(R.id.notice_name, senderName);
			notiView.setTextViewText(R.id.notice_desc, content);
			// Tapping opens MainAct on the mail tab (2), whatever the mail's type.
			int tabIndex = 2;
			Logger.debug("MailSvc", "put jump_to_tab_idx=" + tabIndex);
			Intent li = new Intent(context, MainAct.class);
			li.putExtra("tab_idx", tabIndex);
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
			// PendingIntent, whose extras are replaced by the newest.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, li, PendingIntent.FLAG_UPDATE_CURRENT);
			notifi.contentView = notiView;
			notifi.contentIntent = contentIntent;
			notificationManager.notify(9799, notifi);
		}
		Logger.debug("MailSvc", "mail push ok, stop service ");
		handler.sendEmptyMessage(9703);
	}
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("MailSvc", "onStartCommand");
		// pushFrom is refreshed on every start. Mails are read on the first start of this instance;
		// a later start's mails join the list, where processNewMails drops those already stored.
		if(intent != null){
			pushFrom = intent.getStringExtra("from");//get push from
		}
		if(!started){
			if(intent != null){
				newMails = intent.getParcelableArrayListExtra("mails");
				serverTime = intent.getStringExtra("servertime");
			}
			// If the intent is null, nothing is written to settings. A missing extra gives null,
			// and the write is skipped.
			if(intent != null && !TextUtils.isEmpty(serverTime)) AppSettings.getInstance().setServerTime(serverTime);
			if(newMails == null || newMails.size() == 0) handler.sendEmptyMessage(9703);
			else handler.sendEmptyMessage(9701);
			started = true;
		}else if(intent != null && intent.getParcelableArrayListExtra("mails") != null){
			ArrayList<MailItem> more = intent.getParcelableArrayListExtra("mails");
			if(newMails == null) newMails = new ArrayList<MailItem>();
			newMails.addAll(more);
			// A second 9701 can arrive while a sender fetch is pending; pickNotification then
			// cancels that loader and picks again from the whole list.
			handler.sendEmptyMessage(9701);
		}
		return START_STICKY; 
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.debug("MailSvc", "...onCreate...");
		// The service itself serves as the context for the DAO and notification calls.
		context = this;
	}

	@Override
	public void onDestroy() {
		Logger.debug("MailSvc", "onDestroy");
		// The flag is cleared, so another onStartCommand on this object would take the first-start
		// path.
		if(started)started = false;
		super.onDestroy();
	}
}
