/*
 * Presents a bottom menu of share targets and, on a tap, sends an invite link to WeChat, WeChat
 * Moments, QQ or QZone through ShareSDK, then closes. onCreate reads the image URL and uid from
 * the intent, wires the option views to onClick, and initialises ShareSDK before any share method
 * can run. Each share method builds the platform's own ShareParams and attaches shareListener to
 * the platform. The title starts with the uid, the link carries AppConfig.shareCode, and the image
 * is imageUrl. Callback outcomes become numbered messages for ShareHandler, which shows the
 * matching toast on the thread that created it.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import crypto.StringCipher;
import p.Logger;
import o.PackageUtils;

public class BottomMenuAct extends BaseAct implements
		OnClickListener, PlatformActionListener {
	private LinearLayout wxFriendLayout;//朋友圈
	private LinearLayout wxLayout;//微信
	private LinearLayout qqLayout;//QQ
	private LinearLayout qqHomeLayout;
	private LinearLayout sipaLayout;
	private LinearLayout popLayout;
	
	private TextView cancelText;
	/**
	 * Image URL handed to every ShareParams; stays null if the intent lacks the extra.
	 */
	private String imageUrl;
	/**
	 * Defaults to 0 when the intent has no uid extra; it becomes the start of every share title.
	 */
	private int uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bottom_menu);
		
		// Stretches the window to full width while its height wraps the option rows, rather than
		// taking the layout's own size.
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		if(getIntent() != null){
		imageUrl = getIntent().getStringExtra("");
		uid = getIntent().getIntExtra("uid", 0);
		}
		// The handler field comes from BaseAct. Because it is created here on the UI thread,
		// ShareHandler handles messages on that thread, so SDK callbacks can post toasts from
		// anywhere.
		handler = new ShareHandler();
		
		wxFriendLayout = (LinearLayout) findViewById(R.id.wx_friend_layout);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		qqHomeLayout = (LinearLayout) findViewById(R.id.qq_home_layout);
		sipaLayout = (LinearLayout) findViewById(R.id.sipa_layout);
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		cancelText = (TextView) findViewById(R.id.cancel_tv);
		
		// Tapping popLayout dismisses the menu without sharing.
		popLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Initialised here so the SDK is ready before any getPlatform call in the share methods.
		ShareSDK.initSDK(BottomMenuAct.this);
		
		wxFriendLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqHomeLayout.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		
	}

	/**
	 * Any touch that no child view consumes closes the menu; returning true marks the event as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Every branch falls through to the final finish, so the menu closes right after a share
	 * starts. The share's result then arrives through the registered listener, not through this
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx_friend_layout:
			shareToWechatMoments();
			break;
		case R.id.wx_layout:
			shareToWechat();
			break;
		case R.id.qq_layout:
			shareToQQ();
			break;
		case R.id.qq_home_layout:
			shareToQZone();
			break;
		case R.id.cancel_tv:
			finish();
			break;

		default:
			break;
		}
		finish();
	}

	/**
	 * Wraps StringCipher.getEncString; the share methods pass it the share code as text to build
	 * the encoded part of the link.
	 */
	private String encodeParam(String value) {
        return StringCipher.getEncString("", new StringBuffer().append(value).append("").toString());
    };

	/**
	 * Clears any valid stored QQ authorization first, then shares a titled link. For example, uid
	 * 1024 gives a title starting "1024，". The link holds the encoded share code followed by the
	 * plain code, and shareListener receives the outcome.
	 */
	private void shareToQQ() {
		Platform plat = ShareSDK.getPlatform(QQ.NAME);

		Logger.debug("BottomMenuAct", "plat.isValid()  :  " + plat.isValid());
		if (plat.isValid()) {
			plat.removeAccount();
		}
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setTitle(uid + "，快来这里与我谈恋爱吧");
		sp.setTitleUrl("www.share-site.example?p1=" + encodeParam(String.valueOf(AppConfig.shareCode))+""+AppConfig.shareCode);
		sp.setText("www.share-site.example");
		sp.setImageUrl(imageUrl);

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(shareListener);
		qq.share(sp);

	}

	/**
	 * Same flow as shareToQQ, using QZone's parameter class and platform.
	 */
	private void shareToQZone() {
		Platform plat = ShareSDK.getPlatform(QZone.NAME);

		Logger.debug("BottomMenuAct", "plat.isValid()  :  " + plat.isValid());
		if (plat.isValid()) {
			plat.removeAccount();
		}

		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(uid + "，快来这里与我谈恋爱吧");
		sp.setTitleUrl("www.share-site.example?p1=" + encodeParam(String.valueOf(AppConfig.shareCode))+""+AppConfig.shareCode);
		sp.setText("www.share-site.example");
		sp.setImageUrl(imageUrl);

		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(shareListener);
		qzone.share(sp);
	}

	/**
	 * setShareType is called with SHARE_WEBPAGE after the shareType field was set to SHARE_TEXT.
	 * The link goes through setUrl instead of the setTitleUrl used for QQ.
	 */
	private void shareToWechat() {

		Platform plat = ShareSDK.getPlatform(Wechat.NAME);

		Logger.debug("BottomMenuAct", "plat.isValid()  :  " + plat.isValid());
		if (plat.isValid()) {
			plat.removeAccount();
		}

		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Platform.SHARE_TEXT;
		sp.setTitle(uid + "，快来这里与我谈恋爱吧");
		sp.setText("www.share-site.example");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImageUrl(imageUrl);
		sp.setUrl("www.share-site.example?p1=" + encodeParam(String.valueOf(AppConfig.shareCode))+""+AppConfig.shareCode);

		Platform weixinFav = ShareSDK
				.getPlatform(Wechat.NAME);
		weixinFav.setPlatformActionListener(shareListener);
		weixinFav.share(sp);
	}

	/**
	 * Mirrors shareToWechat for the Moments platform.
	 */
	private void shareToWechatMoments() {

		Platform plat = ShareSDK.getPlatform(
				WechatMoments.NAME);

		Logger.debug("BottomMenuAct", "plat.isValid()  :  " + plat.isValid());
		if (plat.isValid()) {
			plat.removeAccount();
		}

		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = Platform.SHARE_TEXT;
		sp.setTitle(uid + "，快来这里与我谈恋爱吧");
		sp.setText("www.share-site.example");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImageUrl(imageUrl);
		sp.setUrl("www.share-site.example?p1=" + encodeParam(String.valueOf(AppConfig.shareCode))+""+AppConfig.shareCode);

		Platform weixin = ShareSDK
				.getPlatform(WechatMoments.NAME);
		weixin.setPlatformActionListener(shareListener);
		weixin.share(sp);
	}

	/**
	 * Maps the finishing platform's name to a message code for ShareHandler: 6 Weibo, 2 WeChat, 3
	 * Moments, 4 QQ, 5 QZone. Any other name posts nothing.
	 */
	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {
		if (platform.getName().equals(SinaWeibo.NAME)) {
			handler.sendEmptyMessage(6);
		} else if (platform.getName().equals(Wechat.NAME)) {
			handler.sendEmptyMessage(2);
		} else if (platform.getName().equals(WechatMoments.NAME)) {
			handler.sendEmptyMessage(3);
		} else if (platform.getName().equals(QQ.NAME)) {
			handler.sendEmptyMessage(4);
		} else if (platform.getName().equals(QZone.NAME)) {
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * Picks an app name by whether the platform is QQ and asks PackageUtils if that app is
	 * installed. If it is, code 1 is posted; otherwise code 9 is posted with the name in obj, so
	 * the handler can tell the cases apart.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Logger.debug("BottomMenuAct", "t.getMessage" + throwable.getMessage());
		
		String appName = "";
		if(platform.getName().equals("QQ"))
			appName = "";
		else
			appName = "";
		if (PackageUtils.isAppInstalled(BottomMenuAct.this, appName)) {
			handler.sendEmptyMessage(1);
		} else {
			Message message = handler.obtainMessage();
			message.obj = appName;
			message.what = 9;
			handler.sendMessage(message);
		}
	}

	/**
	 * Every cancel posts code 7, whatever the platform.
	 */
	@Override
	public void onCancel(Platform platform, int i) {
		handler.sendEmptyMessage(7);
	}

	/**
	 * HandlerLeak is suppressed for this inner class, which holds a reference to the activity.
	 * Codes 0 and 1 share one Toast built directly rather than through showToast.
	 */
	@SuppressLint("HandlerLeak")
	private class ShareHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				showToast("微博分享成功");
				break;
			case 2:
				showToast("微信分享成功");
				break;
			case 3:
				showToast("朋友圈分享成功");
				break;
			case 4:
				showToast("");
				break;
			case 5:
				showToast("QQ空间分享成功");
				break;
			case 0:
			case 1:
				Toast.makeText(BottomMenuAct.this, "", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				showToast("");
				break;
			case 8:
				showToast("");
				break;
			case 9:
				// Code 9 chooses between two toasts by comparing the app name carried in obj.
				if(String.valueOf(msg.obj).equals(""))
					Toast.makeText(BottomMenuAct.this, "", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(BottomMenuAct.this, "", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * This is the listener the share methods register, so their outcomes come here rather than to
	 * the activity's own callbacks. Only onError acts, repeating the activity's error logic, while
	 * completion and cancel do nothing.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			Logger.debug("BottomMenuAct", "t.getMessage" + throwable.getMessage());
			
			String appName = "";
			if(platform.getName().equals("QQ"))
				appName = "";
			else
				appName = "";
			if (PackageUtils.isAppInstalled(BottomMenuAct.this, appName)) {
				handler.sendEmptyMessage(1);
			} else {
				Message message = handler.obtainMessage();
				message.obj = appName;
				message.what = 9;
				handler.sendMessage(message);
			}
		}
		
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			
		}
		
		@Override
		public void onCancel(Platform platform, int i) {
			
		}
	};
}
