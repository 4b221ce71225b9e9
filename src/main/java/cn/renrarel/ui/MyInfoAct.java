/*
 * Builds and keeps current the "my info" screen: the user's avatar, nickname, gold, ID, membership
 * badges, profile progress, photo count and a strip of up to five recent visitors. Lifecycle
 * callbacks fill the views from AppConfig state, while network requests, change listeners and
 * avatar loaders report back only by posting message codes to the handler, which redraws the
 * matching section on the main thread. Listeners registered in onCreate must be removed in
 * onDestroy. Child activities for the photo album and the avatar camera, folder and crop steps
 * return through onActivityResult, which can start an avatar upload.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.MyGallery;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.PhotoInfo;

import com.squareup.picasso.Picasso;

import net.AlbumRequest;
import net.AlbumResponse;
import net.AvatarInfoResponse;
import d.NetRequest;
import net.ProfileLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

import image.AvatarLoader;
import image.AvatarTransform;
import image.AvatarUploader;
import image.BitmapUtil;

import p.Logger;

/**
 * Implements the click interfaces itself, so each tappable row, badge and visitor item routes back
 * into onClick or onItemClick2 on this instance.
 */
public class MyInfoAct extends BaseAct implements View.OnClickListener, MyGallery.ItemClickListener {

	/**
	 * Shown while a newly uploaded avatar awaits review; avatarHint is always given the opposite
	 * visibility.
	 */
	private TextView avatarStatusPrompt;//头像审核中
	private TextView avatarHint;
	private TextView termPrompt;
	private TextView userInfoPrompt;
	private ImageView avatarView;
	private ProgressBar avatarProgress;//上传头像的进度；
	private LinearLayout goMemberLayout;
	private Button setButton;
	private Button membershipButton;//会员
	/**
	 * Full screen width in pixels, read once in onCreate and used to size the visitor tiles.
	 */
	private int screenWidth2;//屏幕宽度
	/**
	 * Recomputed on each getView call, with itemHeight set equal to it so the tiles stay square.
	 */
	private int itemWidth;
	private int itemHeight;
	/**
	 * Set by the album request or by the count returned from the photo page, then shown by
	 * refreshPhotoCount.
	 */
	private int photoCount = 0;
	private LinearLayout allLayout;
	private LinearLayout visitorLayout;
	/**
	 * The previous request is cancelled before a new one replaces it, so at most one of each is in
	 * flight from this screen.
	 */
	private ProfileLoader userInfoRequest;//用户信息
	private AlbumRequest photoRequest;//用户图片
	/**
	 * Rebuilt by refreshVisitors; the adapter and the item click handler index into this list by
	 * gallery position.
	 */
	private ArrayList<BriefInfo> visitors;
	private MyGallery visitorGallery;
	/**
	 * Filled when the profile request succeeds; nothing else in this class reads it.
	 */
	private String avatarUrl = null;
	/**
	 * handler is assigned before the listeners are registered and before requestPhotos, since
	 * every callback posts through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myinfo);
		applyStatusBarPadding();
		allLayout = (LinearLayout) findViewById(R.id.layout_all);
		visitorLayout = (LinearLayout) findViewById(R.id.myinfo_ll_myvisitor);
		// Cached here because the adapter needs the width before the gallery lays out any child.
		screenWidth2 = AppConfig2.getInstance().getScreenSize().width;
		
		handler = new MyInfoHandler();
		avatarView = (ImageView) findViewById(R.id.myinfo_iv_avatar);
		avatarStatusPrompt = (TextView) findViewById(R.id.myinfo_tv_avatar_status_promot);
		avatarHint = (TextView)findViewById(R.id.myinfo_tv_reminde_avatar);
		avatarProgress = (ProgressBar)findViewById(R.id.myinfo_pb_avatar_uploading);
		goMemberLayout = (LinearLayout) findViewById(R.id.myinfo_ll_gomember);
		
		//点击头像，进入头像管理/审核
		findViewById(R.id.myinfo_ll_avatar).setOnClickListener(this);
		//我的资料
		findViewById(R.id.myinfo_rl_mydetail).setOnClickListener(this);
		//我的写真
		findViewById(R.id.myinfo_rl_mypic).setOnClickListener(this);
		//审核记录
		findViewById(R.id.myinfo_rl_myterm).setOnClickListener(this);
		//设置
		setButton = (Button)findViewById(R.id.myinfo_btn_set);
		setButton.setOnClickListener(this);
		//会员
		membershipButton = (Button)findViewById(R.id.myinfo_btn_memmberrship);
		membershipButton.setOnClickListener(this);
		
		termPrompt = (TextView)findViewById(R.id.myinfo_tv_myterm_promot);
		userInfoPrompt = (TextView)findViewById(R.id.myinfo_tv_userinfo_promot);
		
		//礼物、动态
		findViewById(R.id.myinfo_ll_gift).setOnClickListener(this);
		findViewById(R.id.myinfo_rl_mydynamic).setOnClickListener(this);
		
		//图片数量
		requestPhotos();
		
		// Each of these three registrations has a matching removal in onDestroy.
		AppConfig.addListener(sessionListener);
		VisitorInfo.addListener(visitorListener);
		MailDao.addListener(badgeListener);

	}
	
	/**
	 * Shows the spacer view and sets its height to the status bar height, so content starts below
	 * a translucent status bar on KitKat and later.
	 */
	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.ll_bar);
			layout.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
			params.height = statusBarHeight;
			layout.setLayoutParams(params);

		}

	}

	/**
	 * Reads the platform's internal status bar dimension by reflection and converts that resource
	 * ID to pixels.
	 */
	private int getStatusBarHeight() {

		int result = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		}

		catch (Exception e) {

			// On any failure result stays 0, which collapses the spacer to zero height rather than
			// crashing.
			e.printStackTrace();

		}

		return result;

	}
	
	


	/**
	 * Rebuilds the visitor strip from the locally stored visitor list for the current uid, or
	 * shows the empty notice when there is none.
	 */
	private void refreshVisitors() {
		//gellary
		visitorGallery = (MyGallery)findViewById(R.id.myvisitor_gallery);
		View noVisitorNotice = findViewById(R.id.myinfo_tv_novisitor);
		// Clearing first keeps old tiles from remaining when the list shrinks or becomes empty.
		visitorGallery.clear();
		//访客数据
		ArrayList<VisitorInfo.Item> vl = (ArrayList<VisitorInfo.Item>) VisitorInfo.getVisitors(this, AppConfig.uid);
		visitors = new ArrayList<BriefInfo>();
		if(vl != null && vl.size() != 0) {
			noVisitorNotice.setVisibility(View.GONE);
			visitorGallery.setVisibility(View.VISIBLE);
			// The strip holds five tiles; when the list is that long the fifth tile becomes the
			// "more visitors" entry in the adapter.
			int max = 5;
			for(int i = 0; i < vl.size(); i++) {
				VisitorInfo.Item item = vl.get(i);
				BriefInfo info = new BriefInfo();
				info.uid = item.uid;
				info.avatar = item.avatar;
				info.nickname = item.nickname;
				visitors.add(info);
				// Stops copying once five entries exist, e.g. 12 stored visitors still yield a
				// list of exactly 5.
				if(visitors.size() == max) break;
			}
			//draw gellary
			visitorGallery.init(this);
			visitorGallery.setAdapter(new VisitorAdapter());
		}
		else {
			noVisitorNotice.setVisibility(View.VISIBLE);
			visitorGallery.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 处理gellary item 点击事件
	 */
	@Override
	public void onItemClick2(View view, int position) {
		//进入到访客页面
		if(AppConfig.isVip()) {
			// Position 4 is the "more" tile, so it opens the full visitor list instead of a
			// profile.
			if(position == 4) {
				Intent i = new Intent(this, MyVisitorsAct.class);
				startActivity(i);
			}
			else {
				Intent i = new Intent(this, OtherInfoAct.class);
				i.putExtra("user_info", visitors.get(position));
				startActivity(i);
			}
		}
		else {
			showToast(" \u6b64\u529f\u80fd\u53ea\u5bf9\u81f3\u5c0aVIP\u5f00\u653e\u3002");
			// The one second delay lets the toast be seen before the VIP page opens through the
			// handler.
			handler.sendEmptyMessageDelayed(VistorCont_GkGotoVIP, 1000);
		}
		
	}
	
	/**
	 * Refreshes on every resume, since child pages may have changed the avatar, nickname or
	 * membership.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((BaseApplication)getApplicationContext()).refreshMyInfo();
		refreshContent();
		refreshVisitors();
		requestUserInfo();
	}
	
	/**
	 * Removing the listeners stops the shared stores from keeping this activity and posting to its
	 * handler after it is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.removeListener(sessionListener);
		VisitorInfo.removeListener(visitorListener);
		MailDao.removeListener(badgeListener);
	}
	

	/**
	 * True when a user is logged in and a new, not yet approved avatar name is stored.
	 */
	private boolean hasPendingAvatar() {
		return !AppConfig.loggedOut && !TextUtils.isEmpty(AppConfig.newAvatar);
	}
	
	/**
	 * Copies the current AppConfig values into the header views; it is a no-op when logged out,
	 * leaving the views as they were.
	 */
	private void refreshContent() {
		//用户信息
		//会员标识
		//金币
		Logger.debug(TAG, "refreshContent....");
		if(AppConfig.loggedOut) return;
		//user background
		if(AppConfig.gender == 1) {
			goMemberLayout.setBackgroundResource(R.drawable.otherspace_avatar_bg_male);
		}
		else {
			goMemberLayout.setBackgroundResource(R.drawable.otherspace_avatar_bg);
		}
		//显示资料审核通过状态
		if(AppConfig2.getInstance().isProfileApproved()) {
			termPrompt.setText("100%");
		}
		else {
			termPrompt.setText("40%");
		}
		//显示完善资料的百分比
		if(AppConfig2.getInstance().isDetailCompleted()) {
			// With details completed the value is 60 plus 10 per filled field, e.g. nickname and
			// description set give 60 + 10 * 2 = 80%, and all four give 100%.
			int cul = countProfileFields();
			userInfoPrompt.setText((60 + 10 * cul)+"%");
		}
		else {//没我有完善会员资料
			userInfoPrompt.setText("30%");
		}
		//用户头像，默认空时用网络获得的头像
		int defaultNor = (AppConfig.gender == 0) ? R.drawable.defaultavatar_women :R.drawable.defaultavatar_man;
		String avatar = "";
		if(!TextUtils.isEmpty(AppConfig.newAvatar)){
			Logger.debug(TAG, "show new sNewavatar "+AppConfig.newAvatar);
			avatar = AppConfig.newAvatar;
		}
		else if(!TextUtils.isEmpty(AppConfig.avatar)){
			avatar = AppConfig.avatar;  
			Logger.debug(TAG, "show old avatar ="+avatar);
		}
		//need download
		if(!TextUtils.isEmpty(avatar)) {
			Logger.info(TAG, "avatar = " + avatar);
			String n = BitmapUtil.getImageUrl(avatar, 2);;
			Picasso.with(this).load(n).transform(new AvatarTransform()).placeholder(defaultNor).resize(imageWidth, imageWidth).centerCrop().into(avatarView);
		}
		else {//load default
			Picasso.with(this).load(defaultNor).transform(new AvatarTransform()).placeholder(defaultNor).resize(imageWidth, imageWidth).centerCrop().into(avatarView);
		}
		// Review status is recomputed here as well as in refreshAvatarBitmap so both paths leave
		// the prompt and hint consistent.
		if(hasPendingAvatar()) {
			avatarStatusPrompt.setVisibility(View.VISIBLE);
			avatarHint.setVisibility(View.GONE);
		}
		else {
			avatarStatusPrompt.setVisibility(View.GONE);
			avatarHint.setVisibility(View.VISIBLE);
		}
		TextView name = (TextView) findViewById(R.id.myinfo_tv_name);
		if(!TextUtils.isEmpty(AppConfig.nickname)) {
			name.setText(AppConfig.nickname);
		}
		else {
			name.setText("\u6635\u79f0");
		}
		findViewById(R.id.myinfo_ll_name).setOnClickListener(this);
		//用户金币
		TextView gold = (TextView) findViewById(R.id.myinfo_tv_gold_num);
		gold.setText(AppConfig.gold + "\u91d1\u5e01");
		gold.setOnClickListener(this);
		// 用户ID
		TextView id = (TextView) findViewById(R.id.myinfo_tv_id);
		id.setText("ID:" + AppConfig.uid);
		// 会员标识
		View wmail = findViewById(R.id.badage_iv_pay_wmail);
		wmail.setSelected((AppConfig.mailState == 2));
		wmail.setOnClickListener(this);
		View vip = findViewById(R.id.badage_iv_pay_vip);
		vip.setSelected((AppConfig.vipState == 2));
		vip.setOnClickListener(this);
	}

	//完善的字段数目，用于显示百分比
	private int countProfileFields() {
		// Counts four profile items, so the result ranges from 0 to 4.
		int num = 0;
		if(!TextUtils.isEmpty(AppConfig.nickname)) num++;
		if(!TextUtils.isEmpty(AppConfig.description)) num++;
		if(!TextUtils.isEmpty(AppConfig.remark)) num++;
		if(AppConfig.profileLevel> 0) num++;
		
		return num;
		
	}
	
	
	private void refreshPhotoCount() {
		TextView pinView = (TextView) findViewById(R.id.myinfo_tv_mypic_pin);
		// Non-positive counts all display as zero.
		if(photoCount > 0) pinView.setText(photoCount+"\u5f20");
		else pinView.setText("0\u5f20");
	}
	
	/*
	 * 刷新对应的bitmap
	 * @param tag 标识：自己是AppConfig.uid，gellary上的是item的下标
	 * @param index 加载是否成功
	 */
	private void refreshAvatarBitmap(int tag, int index) {
		Logger.debug(TAG, "refreshBmpByTag="+tag);
		// The tag is either the user's own uid, meaning the header avatar, or a gallery position;
		// the two cases are told apart only by comparing with AppConfig.uid.
		if(tag == AppConfig.uid) {//自己的头像
			//要显示自己的头像
			Bitmap bitmap = null;
			//自己新头像和旧头像
			if(!TextUtils.isEmpty(AppConfig.newAvatar)) {
				//需要用户上传未审核通过的新头像
				bitmap = BitmapUtil.loadBitmap(AppConfig2.getInstance().getAvatarDir(), AppConfig.newAvatar, imageWidth, imageWidth);
				Logger.debug(TAG, "refreshBmpByTag   Me.sInfo.newavatar="+AppConfig.newAvatar);
			}
			else if(!TextUtils.isEmpty(AppConfig.avatar)) {
				//需要用户上传旧的去过审核通过的新头像
				bitmap = BitmapUtil.loadBitmap(AppConfig2.getInstance().getAvatarDir(), AppConfig.avatar, imageWidth, imageWidth);
				Logger.debug(TAG, "refreshBmpByTag   Me.sInfo.avatar="+AppConfig.avatar);
			}
			else {
				//按用户ID加载头像
				bitmap = BitmapUtil.loadBitmapByUid(AppConfig2.getInstance().getAvatarDir(), AppConfig.uid, imageWidth, imageWidth);
				Logger.debug(TAG, "refreshBmpByTag   Me.sInfo.uid="+AppConfig.uid);
			}
			// A missing file leaves the current image in place instead of clearing it.
			if(bitmap != null)
				avatarView.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
			//更新审核
			if(hasPendingAvatar()) {
				avatarStatusPrompt.setVisibility(View.VISIBLE);
				avatarHint.setVisibility(View.GONE);
			}
			else {
				avatarStatusPrompt.setVisibility(View.GONE);
				avatarHint.setVisibility(View.VISIBLE);
			}
		}
		else {
			// The callback can arrive before the gallery exists or after the list was rebuilt, so
			// each lookup is guarded.
			if(visitorGallery == null) return;
			Logger.debug(TAG, "refreshBmpByTag tag = "+tag);
			final ImageView tagView = (ImageView) visitorGallery.findViewWithTag(tag);
			if(tagView == null) {
				Logger.debug(TAG, "cannot find tag="+tag);
				return;
			}
			if(visitors == null || visitors.size() == 0) {
				return;
			}
			// The tag doubles as the index into visitors, matching the position set with setTag in
			// getView.
			String reName = visitors.get(tag).avatar;
			final Bitmap bmp = BitmapUtil.decodeCached(reName, imageWidth, imageHeight);
			if(bmp != null) {
				// Posting to the handler runs the view update on the main thread whatever thread
				// reached this point.
				handler.post(new Runnable() {
					@Override
					public void run() {
						tagView.setImageBitmap(BitmapUtil.toRoundCorner(bmp, 10));
					}
				});
			}
		}
	}
	
	/**
	 * Maps a fixed set of entry numbers (0, 3, 4, 8, 11) to pages; any other number opens nothing.
	 */
	public void openPage(int pos) {
		Logger.debug(TAG, "pos=" + pos+" is clicked");
		Intent intent = null;
		switch(pos) {
		case 0://我的详细
			intent = new Intent(this, MyDetailAct.class);
			break;
		case 3://我的写真
			intent = new Intent(this, MyPicAct.class);
			break;
		case 4://审核记录
			intent = new Intent(this, MyTermsAct.class);
			break;
		case 8://设置
			intent = new Intent(this, OtherSettingAct.class);
			break;
		case 11: //意见反馈
			intent = new Intent(this, FeedbackAct.class);
		}
		if(intent != null) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only the photo page is started for a result, so onActivityResult can read the new
			// photo count and the avatar request from it.
			if(pos ==3 )//我的写真，需要返回当前更新数据
				startActivityForResult(intent, MY_PIC_LAUNCH_REQ);
			else startActivity(intent);
		}
	}

	/**
	 * Runs on the thread that created it in onCreate, so every message code ends up as a main
	 * thread view update.
	 */
	@SuppressLint("HandlerLeak")
	private class MyInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case UpdateUserInfoCont:
				refreshContent();
				break;
			case UpdateIconCont:
				int tag = msg.arg1;
				int index = msg.arg2;
				refreshAvatarBitmap(tag, index);
				break;
			case REMIND_TO_EDIT_AVATAR://头像审核中，不能更换
				StringBuffer sb2 = new StringBuffer();
				sb2.append("\u5934\u50cf\u5ba1\u6838\u4e2d\uff0c\u6682\u65f6\u4e0d\u80fd\u7f16\u8f91\u3002");
				sb2.append("\u5ba1\u6838\u5b8c\u6210\u540e\uff0c\u4f1a\u901a\u77e5\u60a8\u5ba1\u6838\u7ed3\u679c\u3002");
				showDialog("\u63d0\u793a", sb2.toString(), "\u786e\u5b9a", false);
				break;
			// The codes 100 to 103 are not sent from this class itself; the avatar uploader is
			// given this handler, and these cases hide the progress bar after an upload ends.
			case AVATAR_UPLOAD_SUCCESS:
				StringBuffer sb = new StringBuffer();
				sb.append("\u5934\u50cf\u4e0a\u4f20\u6210\u529f\uff0c\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u901a\u5e38\u9700\u89811\u4e2a\u5c0f\u65f6\u5de6\u53f3\u3002\u8bf7\u8010\u5fc3\u7b49\u5f85\uff0c\u4e0d\u8981\u91cd\u590d\u4e0a\u4f20\u5934\u50cf\u3002");
				showDialog("\u63d0\u793a", sb.toString(),"\u786e\u5b9a", false);
				((BaseApplication)getApplicationContext()).refreshMyInfo();
				avatarProgress.setVisibility(View.GONE);
				break;
			case AVATAR_UPLOAD_FAILED:
				showDialog("\u63d0\u793a", "\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\u3002\u8bf7\u60a8\u68c0\u67e5\u624b\u673a\u662f\u5426\u8054\u7f51\uff0c\u6216\u8005\u8fc7\u51e0\u5206\u949f\u540e\u518d\u8bd5\u4e00\u4e0b\u3002", "\u786e\u5b9a", false);
				avatarProgress.setVisibility(View.GONE);
				break;
			case UpdateGellaryCont://访客
				refreshVisitors();
				break;
			case LaunchCameraCont:
				showToast("\u4e0d\u80fd\u542f\u52a8\u7167\u76f8\u673a\u3002");
				break;
			case LaunchFolderCont:
				showToast("\u4e0d\u80fd\u542f\u52a8\u56fe\u5e93\u7a0b\u5e8f\u3002");
				break;
			case SDCardCont:
				showToast("\u4e0d\u80fd\u8bbf\u95ee\u5b58\u50a8\u5361");
				break;
			case PhotoCountCont:
				refreshPhotoCount();
				break;
			case ShowAvatarProgress://显示头像进度
				avatarProgress.setVisibility(View.VISIBLE);
				break;
			case HideAvatarProgress://隐藏头像进度
				avatarProgress.setVisibility(View.GONE);
				break;
			// Sent with a delay from onItemClick2 when a non-VIP user taps a visitor.
			case VistorCont_GkGotoVIP://跳转到vip页面
				startActivity(new Intent(MyInfoAct.this, NewMemSerVIPAct.class));
				break;
			default:break;
			}
		}
	}
	
	/**
	 * Dispatches on view ID; a tap on the avatar while a new one awaits review shows a notice
	 * instead of opening avatar management.
	 */
	@Override
	public void onClick(View v) {
		//点击头像
		if(v.getId() == R.id.myinfo_ll_avatar) {
			if(hasPendingAvatar()) {//待审核的头像
				handler.sendEmptyMessage(REMIND_TO_EDIT_AVATAR);
			}
			else {//头像管理
				startActivity(new Intent(this, AvatarManagerAct.class));
			}
		} else if(v.getId() == R.id.myinfo_rl_mydynamic) {//我的动态
			Intent i = new Intent(this, TimeLineAct.class);
			i.putExtra("TimeLineType", 0);
			startActivity(i);
		}
		else if(v.getId() == R.id.myinfo_ll_name) {
			startActivity(new Intent(this, NameManagerAct.class));
		}
		else if(v.getId() == R.id.myinfo_btn_memmberrship) {//会员按钮
			startActivity(new Intent(this, NewMemSerVIPAct.class));
		}
		else if(v.getId() == R.id.myinfo_rl_mydetail) {//我的详情
			openPage(0);
		}
		else if(v.getId() == R.id.myinfo_rl_mypic) {//我的写真
			openPage(3);
		}
		else if(v.getId() == R.id.myinfo_ll_gift) {//礼物
			startActivity(new Intent(this, LiveGiftAct.class));
		}
		else if(v.getId() == R.id.myinfo_rl_myterm) {//审核记录
			openPage(4);
		}
		else if(v.getId() == R.id.myinfo_btn_set) {//设置
			openPage(8);
		}
		else if(v.getId() == R.id.badage_iv_pay_wmail) {//点击写信徽章
			Intent i = new Intent(this, NewMemSerMailAct.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.badage_iv_pay_vip) {//点击vip徽章
			Intent i = new Intent(this, NewMemSerVIPAct.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.myinfo_tv_gold_num) {//点击金币
			startActivity(new Intent(this, NewMemSerGoldAct.class));
		}
	}
	
	
	/**
	 * Any result other than RESULT_OK ends the flow here; for the folder and crop steps the
	 * uploader's pending image is cleared so no stale image is used later.
	 */
	@Override
	protected void onActivityResult(int req, int retCode, Intent data) {
		Logger.info(TAG, "avatar:onActivityResult start");
		if(retCode != RESULT_OK) {
			Logger.info(TAG, "avatar:onActivityResult result failed");
			if(req == LAUNCH_CROP_REQ || req == LAUNCH_FOLDER_REQ) {
				avatarUploader.pendingImage = null;
			}
			return;
		}
		//需要处理
		switch(req) {
		// Both image sources lead to the same crop step, whose result returns as LAUNCH_CROP_REQ.
		case LAUNCH_CAMERA_REQ:
		case LAUNCH_FOLDER_REQ:
			avatarUploader.startCrop(this);
			break;
		case LAUNCH_CROP_REQ:
			avatarUploader.onCropResult(data);
			break;
		case MY_PIC_LAUNCH_REQ:
			Logger.info(TAG, "avatar:onActivityResult from photo");
			if(data == null) {
				Logger.info(TAG, "FROM_PHOTO result data is null");
				return;
			}
			//头像来源于图库
			boolean launchAvatar = data.getBooleanExtra("launch_avatar", false);
			photoCount = data.getIntExtra("piccount", 0);
			Logger.debug(TAG, "launch_avatar="+launchAvatar);
			if(launchAvatar) {//启动头像上传
				// The uploader is created lazily and reused afterwards; only this branch creates
				// it, and the count label is refreshed only in the else branch.
				if(avatarUploader == null) avatarUploader = new AvatarUploader(this, handler);
				avatarUploader.start();
			}
			else {//刷新图片数量
				refreshPhotoCount();
			}
			break;
		}
	}
	
	/**
	 * Feeds the visitor strip from visitors; each view is an ImageView tagged with its position so
	 * refreshAvatarBitmap can find it later.
	 */
	private class VisitorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return visitors.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers use visitors directly for the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view;
			// Reuses a recycled row when the gallery supplies one, inflating only when needed.
			if (convertView == null) {
				// 得到一个LayoutInflater实例
				view = inflater.inflate(R.layout.myinfo_visitor_item, parent,
						false);
			} else {
				view = convertView;
			}

			// 获取控件对象
			ImageView iv = (ImageView) view.findViewById(R.id.myinfo_iv_item);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setTag(position);// 设置position
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)allLayout.getLayoutParams();
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)iv.getLayoutParams();
			// Divides the space left after outer margins, padding and four gaps by five; e.g.
			// width 1080, margins 20 and 20, padding 10 and 10, gap 10 gives (1080 - 40 - 20 - 40)
			// / 5 = 196.
			itemWidth = screenWidth2 - lp.leftMargin - lp.rightMargin - visitorLayout.getPaddingLeft() - visitorLayout.getPaddingRight() - lp2.rightMargin*4; 
			itemWidth /= 5;
			itemHeight = itemWidth;
			// 把控件和gallery相联系
			ViewGroup.LayoutParams vp = iv.getLayoutParams();
			vp.width = itemWidth;
			vp.height = itemHeight;
			iv.setLayoutParams(vp);
			String avatar = "";
			if(!TextUtils.isEmpty(AppConfig.newAvatar)){
				avatar = AppConfig.newAvatar;
				Logger.debug(TAG, "show new sNewavatar "+AppConfig.newAvatar);
			}
			else if(!TextUtils.isEmpty(AppConfig.avatar)){
				avatar = AppConfig.avatar;  
			}
			//当不是最后的摭盖层时
			if(position != 4) {
				Bitmap bitmap = null;
				BriefInfo info = visitors.get(position);
				Bitmap def = BitmapFactory.decodeResource(getResources(),AppConfig2.getInstance().getDefaultAvatarRes());
				if(!TextUtils.isEmpty(info.avatar))
					bitmap = BitmapUtil.decodeCached(info.avatar, imageWidth, imageHeight);
				// A cached bitmap is shown at once; otherwise the default is shown and a load is
				// queued whose callback later redraws this tagged view.
				if(bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
				else {
					//show default
					iv.setImageBitmap(def);
					AvatarLoader.LoadRequest rq = new AvatarLoader.LoadRequest();
					rq.url = info.avatar;
					rq.tag = position;
					rq.uid = info.uid;
					rq.type = 2;
					visitorAvatarLoader.load(rq);
				}
			}
			else {//第5项
				Bitmap bp = BitmapFactory.decodeResource(getResources(),R.drawable.more_visitor);
				iv.setImageBitmap(bp);
				// The last tile drops its right gap so the row ends flush with the padding.
				lp2.rightMargin = 0;
				iv.setLayoutParams(lp2);
			}
			
			// The ImageView is returned rather than its inflated parent.
			return iv;
		}
	}
	
	/*
	 * 加载用户信息
	 */
	private void requestUserInfo() {
		// Cancelling first keeps a late reply from an earlier resume from overwriting a newer one.
		if(userInfoRequest != null) {
			userInfoRequest.cancel();
		}
		userInfoRequest = new ProfileLoader(this);
		userInfoRequest.setListener(new NetRequest.RequestListener(){

			@Override
			public void onComplete(NetRequest r) {
				AvatarInfoResponse resp = (AvatarInfoResponse) r.getResponse();
				// Only a 200 code stores the avatar URL; other codes and errors are ignored.
				if(resp.getCode() == 200) {//请求用户信息成功
					avatarUrl = resp.getAvatarUrl();
				}
			}

			@Override
			public void onError(NetRequest r) {
				
			}
		});

		userInfoRequest.execute();
	}
	
	
	/*
	 * 加载图片列表
	 */
	private void requestPhotos() {
		// Requests the user's album once per creation; the count arrives through PhotoCountCont.
		if(photoRequest != null) {
			photoRequest.cancel();
		}
		photoRequest = new AlbumRequest(this);
		photoRequest.setUid(AppConfig.uid);
		photoRequest.setListener(new NetRequest.RequestListener() {

			@Override
			public void onComplete(NetRequest r) {
				// On any other code photoCount is left unchanged, but the label is still redrawn
				// with it.
				if (200 == ((AlbumResponse) r.getResponse()).getCode()) {
					ArrayList<PhotoInfo> photos = ((AlbumResponse) r.getResponse()).getPhotos();
					photoCount = photos.size();
					Logger.debug(TAG, "mPhotoCount = " + photoCount);
				}
				handler.sendEmptyMessage(PhotoCountCont);
			}

			@Override
			public void onError(NetRequest r) {

			}
		});

		photoRequest.execute();
	}
	
	/**
	 * Any session state change redraws the header, whether or not it expired.
	 */
	private AppConfig.AppStateListener sessionListener = new AppConfig.AppStateListener() {

		@Override
		public void onStateChanged(boolean expired) {
			handler.sendEmptyMessage(UpdateUserInfoCont);
		}
	};
	
	private MailDao.MailChangeListener badgeListener = new MailDao.MailChangeListener() {

		@Override
		public void onMailChanged(int state) {
			// Mail states 1 and 2 trigger a redraw of the visitor strip; other states are ignored.
			if(1 == state || 2 == state)
				handler.sendEmptyMessage(UpdateGellaryCont);
		}};
		
	/**
	 * Only a true state triggers a redraw.
	 */
	private VisitorInfo.VisitorChangeListener visitorListener = new VisitorInfo.VisitorChangeListener() {
		@Override
		public void onVisitorsChanged(boolean state) {
			if (state) handler.sendEmptyMessage(UpdateGellaryCont);
		}};
		
	/**
	 * Handler message codes; a switch rejects duplicate labels, so each one is distinct.
	 */
	private static final int UpdateUserInfoCont = 1911;
	private static final int UpdateIconCont = 1912;
	private static final int SDCardCont = 1913;
	private static final int LaunchCameraCont = 1914;
	private static final int LaunchFolderCont = 1915;
	private static final int REMIND_TO_EDIT_AVATAR = 1917;
	private static final int UpdateGellaryCont = 1925;
	private static final int AVATAR_UPLOAD_SUCCESS = 100;
	private static final int AVATAR_UPLOAD_FAILED = 101;
	private static final int PhotoCountCont = 1924;
	private static final int ShowAvatarProgress = 102;
	private static final int HideAvatarProgress = 103;
	private static final int VistorCont_GkGotoVIP = 1927;
	/**
	 * Request codes that onActivityResult uses to tell the camera, folder, crop and photo page
	 * replies apart.
	 */
	private static final int LAUNCH_CAMERA_REQ = 3021;
	private static final int LAUNCH_FOLDER_REQ = 3022;
	private static final int LAUNCH_CROP_REQ = 3023;
	private static final int MY_PIC_LAUNCH_REQ = 3024;
	
	private String TAG = "MyInfoAct";
	/**
	 * Shared by both loaders; it turns a finished load into an UpdateIconCont message with the tag
	 * in arg1 and 1 or 0 for success in arg2.
	 */
	private AvatarLoader.LoadCallback avatarCallback = new AvatarLoader.LoadCallback(){

		@Override
		public void onLoaded(int tag, boolean b) {
			Message msg = handler.obtainMessage(UpdateIconCont, tag, b ? 1 :0);
			handler.sendMessage(msg);
		}
	};
	/**
	 * Both loaders report through the same callback, but store files in different folders: full
	 * avatars and thumbnails.
	 */
	private AvatarLoader ownAvatarLoader = new AvatarLoader(AppConfig2.getInstance().getAvatarDir(), avatarCallback);
	private AvatarLoader visitorAvatarLoader = new AvatarLoader(AppConfig2.getInstance().getThumbDir(), avatarCallback);
	private AvatarUploader avatarUploader = null;
	
	
	
}
