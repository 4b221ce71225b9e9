/*
 * Shows another member's profile and lets the viewer step through a list of members with the
 * refresh button. onCreate works out whose profile to show from the launching intent, then starts
 * separate network requests for the album, the full profile, the match terms and a strip of
 * recommended users. Each request's listener hands its result to MessageHandler as a numbered
 * message, and the handler calls the matching show or refresh method. briefInfos, realPosition,
 * briefInfo and targetUid are the shared browsing state; they are replaced together whenever the
 * viewer moves to the next member. Clicks lead to greeting, mail, follow, blacklist, report, gift
 * and VIP screens, with local DAOs checked for limits and current state.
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
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.MyGallery;
import cn.renrarel.MyGallery.ItemClickListener;
import cn.renrarel.R;
import cn.renrarel.ReportVisitorSvc;
import cn.renrarel.db.BlackListDao;
import cn.renrarel.db.BlackListDao.BlacklistItem;
import cn.renrarel.db.ChatCacheDb;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.MailDao;
import cn.renrarel.db.PhotoDbHelper;
import cn.renrarel.db.ReportDb;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.CoverInfo;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ds.OtherGiftInfo;
import cn.renrarel.ds.PhotoInfo;
import cn.renrarel.ds.RecommendUser;
import cn.renrarel.ds.SearchTerm;
import cn.renrarel.ds.UserInfo;

import com.squareup.picasso.Picasso;

import d.AlbumRequest;
import d.AlbumResponse;
import d.BriefListRequest;
import d.FeedResponse;
import d.FollowRequest;
import d.HelloRequest;
import d.NetRequest;
import d.NetRequest.RequestListener;
import d.ProfileRequest;
import d.ProfileResponse;
import d.RecommendRequest;
import d.RecommendResponse;
import d.SearchTermRequest;
import d.SearchTermResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import o.AvatarLoader;
import o.AvatarLoader.LoadRequest;
import o.BitmapUtil;
import o.DateUtil;
import o.RegionUtil;
import o.StyleUtil;

import p.Logger;

public class OtherInfoAct extends BaseAct implements OnClickListener ,ItemClickListener{
	/**
	 * Each request is kept in a field so that starting the same kind of load again can cancel the
	 * one still in flight before replacing it.
	 */
	private HelloRequest mailRequest;
	private BriefListRequest matchListRequest;
	private SearchTermRequest searchTermRequest;
	private ProfileRequest profileRequest;
	private AlbumRequest albumRequest;
	private FollowRequest followRequest;
	private RecommendRequest spotlightRequest;
	private Button leftButton;
	private TextView nameText;
	private Button refreshButton;
	private ImageView avatarImage;
	private View vipIcon;
	private View idcardIcon;
	private View mobileIcon;
	private View eduIcon;
	private TextView ageText;
	private TextView heightText;
	private TextView weightText;
	private TextView cityText;	
	private Button giftButton;
	private Button mailButton;
	private Button followButton;
	private TextView blackText;
	private TextView reportText;
	private TextView feelingText;
	private FrameLayout photoContainer;
	/**
	 * These three stay null until their listeners store a response; the show methods return early
	 * while they are null, and loadAlbum resets photos to null on every load.
	 */
	private SearchTerm searchTerm = null;
	private UserInfo userProfile = null;
	private ArrayList<PhotoInfo> photos = null;
	protected AppConfig2 appContext;
	/**
	 * -9999999 marks "no uid given"; onCreate uses the same value as the intent default to tell a
	 * single-user launch from a list launch.
	 */
	private int targetUid = -9999999;
	/**
	 * Index of briefInfo inside briefInfos, or -9999999 while the list is empty;
	 * advanceRealPosition turns that mark into 0 rather than incrementing it.
	 */
	private int realPosition = -9999999;	
	private BriefInfo briefInfo = null;
	/**
	 * Replaced by the intent's "list" extra in onCreate and grown in place by loadNextBatchRemote,
	 * so its size can change while realPosition points into it.
	 */
	private ArrayList<BriefInfo> briefInfos = new ArrayList<BriefInfo>();
	/**
	 * When 1, leaving by the left button or the back key first brings MainAct to the top with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private int fromType;
	
	private AlertDialog blacklistDialog ;//vip弹框
	private View rcmDialogView;
	private AlertDialog limitDialog;//限制条数
	private TextView loginTimeText;
	private TextView wechatqqText;
	
	//VIP促销
    private TextView vipPromotText;
    //联系方式促销
    private TextView vipWechatqqPromotText;
	
	/**
	 * Comes from the intent (default 1); a value of 0 makes the follow button read 取消喜欢 no matter
	 * what the profile response says.
	 */
	private int isFollow = 1;

	/**
	 * Becomes true only once visitorReportTask has actually run; onItemClick2 removes the pending
	 * task only while this is still false.
	 */
	private boolean visitorReporting = false;
	/**
	 * Reads targetUid when it runs, not when it is posted, so the report names whoever is on
	 * screen 10 seconds after the last scheduleVisitorReport call.
	 */
	private Runnable visitorReportTask = new Runnable() {
		
		@Override
		public void run() {
			visitorReporting = true;
			Logger.info("OtherInfoAct", "visitor report uid  = " + targetUid);
			Intent intent = new Intent(OtherInfoAct.this, ReportVisitorSvc.class);
			intent.putExtra("uid", targetUid);
			startService(intent);
		}
	};
	
	/**
	 * Callback for photoLoader, which loads both the main avatar and album thumbnails. A
	 * successful load posts 2215 with the request tag as arg1, so refreshPhoto runs on the
	 * handler's thread.
	 */
	private AvatarLoader.LoadCallback greetingListener = new AvatarLoader.LoadCallback() {
		
		@Override
		public void onLoadFinished(int tag, boolean result) {
			if (true == result) {
				Message msg = handler.obtainMessage(2215, tag, 0);
				handler.sendMessage(msg);
			}
		}
	};
     	
	/**
	 * Passed to spotlightLoader below; a successful load posts 2238 so refreshSpotlightPhoto
	 * redraws the matching recommended-user tile.
	 */
	private AvatarLoader.LoadCallback albumListener = new AvatarLoader.LoadCallback() {
		
		@Override
		public void onLoadFinished(int tag, boolean result) {
			if (true == result) {
				Message msg = handler.obtainMessage(2238, tag, 0);
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Both loaders share the application image cache, and BitmapUtil.getCached reads from it once
	 * a load has finished.
	 */
	private AvatarLoader spotlightLoader = new AvatarLoader(AppConfig2.getInstance().getImageCache(), albumListener);
	
	private AvatarLoader photoLoader = new AvatarLoader(AppConfig2.getInstance().getImageCache(), greetingListener);
	
	/**
	 * Called after a remote batch has been appended. Example: an empty list at -9999999 that now
	 * holds 20 entries moves to 0, while a position of 19 moves to 20 and so points at the first
	 * newly appended entry.
	 */
	private void advanceRealPosition() {
		if ((realPosition == -9999999)) {
			realPosition = 0;
		} else {
			realPosition++;
		}
	}	
	
	/**
	 * Child 1 of the other_received_gift layout is the "no gifts" view; it is hidden and the gift
	 * gallery is shown only when giftsnew is non-null and non-empty.
	 */
	private void refreshGifts() {
		if (null == userProfile)
            return;
		giftGallery.clear();
		LinearLayout giftLayout = (LinearLayout) findViewById(R.id.other_received_gift);
		View nogift = giftLayout.getChildAt(1);
		List<OtherGiftInfo> gifts = userProfile.giftsnew;
			if (null != gifts && gifts.size() != 0) {
				giftLayout.getChildAt(1).setVisibility(View.GONE);
				giftGallery.setVisibility(View.VISIBLE);
        		giftGallery.setAdapter(new GiftAdapter(this , gifts));
        		giftGallery.startAnimation(AnimationUtils.loadAnimation(this,
        				R.anim.gallery_slide_right_in));
        	}	else {
        		nogift.setVisibility(View.VISIBLE);
        		giftGallery.setVisibility(View.GONE);
        	}
	}

	/**
	 * With no uid extra the intent must carry a "user_info" BriefInfo, which becomes a one-item
	 * list at position 0. Otherwise the intent's "list" and "realPosition" extras are used.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_otherspace);
		setupStatusBar();
		appContext = AppConfig2.getInstance();
		handler = new MessageHandler();
		Intent intent = this.getIntent();
		if (null != intent) {
			targetUid = intent.getIntExtra("uid", -9999999);
			fromType = intent.getIntExtra("fromtype", 0);
			isFollow = intent.getIntExtra("isfollow", 1);
			if (targetUid == -9999999) {
				briefInfo = intent.getParcelableExtra("user_info");
				targetUid = briefInfo.uid;
				briefInfos.add(briefInfo);
				realPosition = 0;
			} else {
				briefInfos = intent.getParcelableArrayListExtra("list");
				realPosition = intent.getIntExtra("realPosition", -9999999);
			}
		}
		// Brings realPosition back into range. An empty list gets the -9999999 mark and a blank
		// BriefInfo, a negative position becomes 0, and one past the end becomes the last index.
		// Example: size 5 with position 9 ends at 4.
		if (briefInfos.size() == 0) {
			realPosition = -9999999;
			briefInfo = new BriefInfo();
			// The placeholder gets the opposite sex to the viewer: AppConfig.sex 1 gives 0, and
			// any other value gives 1.
			briefInfo.sex = AppConfig.sex == 1 ? 0 : 1;
		} else if (realPosition < 0) {
			realPosition = 0;
			briefInfo = briefInfos.get(realPosition);
		} else if (briefInfos.size()>  realPosition) {
			briefInfo = briefInfos.get(realPosition);
		} else {
			realPosition = briefInfos.size() - 1;
			briefInfo = briefInfos.get(realPosition);
		}
		Logger.info("OtherInfoAct", "tt uid=" + targetUid);
		Logger.info("OtherInfoAct", "tt realPosition=" + realPosition);
		Logger.debug("OtherInfoAct", "tt bi.age = " + briefInfo.age);
		Logger.debug("OtherInfoAct", "tt bil height = " + briefInfo.height);
		Logger.debug("OtherInfoAct", "tt bil city = " + briefInfo.city);
		Logger.debug("OtherInfoAct", "tt bil province = " + briefInfo.province);
		Logger.debug("OtherInfoAct", "tt bil nickname = " + briefInfo.nickname);
		Logger.debug("OtherInfoAct", "tt bil size = " + briefInfos.size());
		
		leftButton = (Button) this.findViewById(R.id.other_btn_left);
		leftButton.setOnClickListener(this);
		
		nameText = (TextView) this.findViewById(R.id.other_tv_name);
		
		refreshButton = (Button) this.findViewById(R.id.other_btn_refresh);
		// The refresh button is relabelled 下一位 and acts as "next member" through loadNextBatch.
		refreshButton.setText("下一位");
		refreshButton.setOnClickListener(this);
		
		avatarImage = (ImageView) this.findViewById(R.id.other_iv_avatar);
		avatarImage.setOnClickListener(this);
		vipIcon = this.findViewById(R.id.other_iv_vip);
		idcardIcon = this.findViewById(R.id.other_iv_idcard);
		mobileIcon = this.findViewById(R.id.other_iv_mobile);
		eduIcon = this.findViewById(R.id.other_iv_edu);
		ageText = (TextView) this.findViewById(R.id.other_tv_age);
		heightText = (TextView) this.findViewById(R.id.other_tv_height);
		weightText = (TextView) this.findViewById(R.id.other_tv_weight);
		cityText = (TextView) this.findViewById(R.id.other_tv_city);	
		giftButton = (Button) this.findViewById(R.id.other_btn_sendgift);
		mailButton = (Button) this.findViewById(R.id.other_btn_mail);
		followButton = (Button) this.findViewById(R.id.other_btn_follow);
		blackText = (TextView) this.findViewById(R.id.other_tv_black);
		reportText = (TextView) this.findViewById(R.id.other_tv_report);
		feelingText = (TextView) this.findViewById(R.id.other_tv_feeling);
		photoContainer = (FrameLayout) this.findViewById(R.id.other_rl_photo);	
		marriageText = (TextView) this.findViewById(R.id.other_tv_marriage);	
		spotLayout = (LinearLayout) findViewById(R.id.other_spoting_ll);
		spotText = (TextView) findViewById(R.id.other_spoting_tv);
		
		photoGallery = (MyGallery) findViewById(R.id.other_gallery);
		photoGallery.setItemClickListener(this);
		giftGallery = (MyGallery) findViewById(R.id.other_gift_gallery);
		spotlightGallery = (MyGallery) findViewById(R.id.other_spoting_rec);
		spotlightGallery.setItemClickListener(this);
		vipPromotText = (TextView) findViewById(R.id.other_tv_vip_promot);
		vipWechatqqPromotText = (TextView) findViewById(R.id.other_tv_vip_wechatqq_promot);
		loginTimeText = (TextView) this.findViewById(R.id.other_tv_login_time);
		wechatqqText = (TextView) this.findViewById(R.id.other_tv_wechatqq);
		
		spotButtonText = (TextView) findViewById(R.id.other_spot_btn);
		spotButtonText.setOnClickListener(this);
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.myinfo_ll_gomember);
		// The avatar background is picked from briefInfo.sex, which onCreate may have just set on
		// a placeholder.
		if (0 == briefInfo.sex) {
			bgLayout.setBackgroundResource(R.drawable.otherspace_avatar_bg);
		} else {
			bgLayout.setBackgroundResource(R.drawable.otherspace_avatar_bg_male);
		}
		mailButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		blackText.setOnClickListener(this);
		reportText.setOnClickListener(this);
			
		// The button stays disabled until message 2211 arrives, which loadProfile posts one second
		// after each load or which a failed batch fetch posts.
		refreshButton.setEnabled(false);	
		// When VIP features are on and the promo is not hidden, the real last-login and contact
		// texts are shown. Otherwise the promo texts take their place and open the VIP page on
		// click.
		if(!AppConfig.hideVipPromo && AppConfig.isVipEnabled()) {
			vipPromotText.setVisibility(View.GONE);
			loginTimeText.setVisibility(View.VISIBLE);
		    vipWechatqqPromotText.setVisibility(View.GONE);
			wechatqqText.setVisibility(View.VISIBLE);
		} else {
			vipPromotText.setVisibility(View.VISIBLE);
			loginTimeText.setVisibility(View.GONE);
			vipPromotText.setOnClickListener(this);
			vipWechatqqPromotText.setVisibility(View.VISIBLE);
		    wechatqqText.setVisibility(View.GONE);
			vipWechatqqPromotText.setOnClickListener(this);
		}
        // loadProfile needs briefInfo and targetUid set by the code above; the visitor report and
        // the recommendation strip are started after it.
        loadProfile();
		scheduleVisitorReport();
		loadSpotlight();
		Logger.logEvent(OtherInfoAct.this, "enter_profile");
	}
	
	/**
	 * From KitKat on, the ll_bar view is shown and its height is set to the status bar height; on
	 * older releases it is left as laid out.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		LinearLayout status_bar = (LinearLayout) findViewById(R.id.ll_bar);
		status_bar.setVisibility(View.VISIBLE);
		int statusBarHeight = getStatusBarHeight();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) status_bar.getLayoutParams();
		layoutParams.height = statusBarHeight;
		status_bar.setLayoutParams(layoutParams);
			
	      }
	}

	/**
	 * The status bar height is read by reflection from the platform's internal dimen resource; if
	 * any step throws, the result is 0, so the bar takes no space.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {  
			Class<?> c = Class.forName("com.android.internal.R$dimen");  
			Object o = c.newInstance();  
			Field field = c.getField("status_bar_height");  
			int x = Integer.parseInt(field.get(o).toString());  
			statusBarHeight = getResources().getDimensionPixelSize(x);  
			}
		 catch (Exception e1) { 
			 e1.printStackTrace(); 
			 } 
		return statusBarHeight;
	}
		
	/**
	 * Removes the pending visitor report so that ReportVisitorSvc is not started after this screen
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		visitorReporting = false;
		handler.removeCallbacks(visitorReportTask);
		super.onDestroy();
	}
	
	/**
	 * Recomputed on every resume so the label matches the current chat cache. The condition is the
	 * same one onClick uses for the mail button, so the label and the action stay in step.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CoverInfo coverInfo = AppConfig2.getInstance().getCoverInfo();
		if(AppConfig.sex == 0 && coverInfo.getFmMsgFilterEnable() == 0
				&& !ChatCacheDb.isChatCached(this,AppConfig.myUid,targetUid)){
        mailButton.setText("打招呼");
		} else {
		mailButton.setText("发私信");
		}
	}

	/**
	 * Does nothing while reporting is disabled. Each call resets the flag and restarts the 10,000
	 * ms timer, so moving to the next member within 10 seconds drops the earlier report and only a
	 * profile left on screen that long is reported.
	 */
	private void scheduleVisitorReport() {
		if (!AppConfig.isReportEnabled()) {
			return;
		}
		visitorReporting = false;
		handler.removeCallbacks(visitorReportTask);
		handler.postDelayed(visitorReportTask, 10 * 1000);
	}

	/**
	 * With an empty list it only fetches a remote batch, and message 2220 will call loadProfile
	 * again. Otherwise it starts the album, profile and match-term requests, then fills the header
	 * from the data already in briefInfo while those requests run.
	 */
	private void loadProfile() {
		if (null == briefInfos || (briefInfos.size() == 0)) {
			loadNextBatchRemote();
			return;
		}
		loadAlbum();
		loadUserInfo();
		loadMatchTerms();
		// The report link is greyed out when ReportDb already records a report of this user by the
		// viewer; onActivityResult does the same after a new report.
		boolean hasReported = ReportDb.isReported(this, AppConfig.myUid, briefInfo.uid);
		if (hasReported)  {
			reportText.setEnabled(false);
			reportText.setTextColor(Color.GRAY);
		} else {
			reportText.setEnabled(true);
			reportText.setTextColor(getResources().getColor(R.color.black));
		}
		// Blacklisting is offered as an undo when the user is already blacklisted. Otherwise it is
		// enabled only if MailDao records a recent greeting to this user, and the 2221 handler
		// enables it after a send succeeds.
		if (BlackListDao.isBlacklisted(this, AppConfig.myUid, targetUid)) {
			blackText.setEnabled(true);
			blackText.setTextColor(getResources().getColor(R.color.black));
			blackText.setText("取消拉黑");
		} else {
			blackText.setText("拉 黑");
			boolean hasSentGreeting = MailDao.hasRecentGreeting(this, AppConfig.myUid, targetUid);
			if (!hasSentGreeting) {
				blackText.setEnabled(false);
				blackText.setTextColor(getResources().getColor(R.color.defriend));
			} else {
				blackText.setEnabled(true);
				blackText.setTextColor(getResources().getColor(R.color.black));
			}
		}

		// A scaled avatar from a local file is used when one loads. Otherwise a rounded default is
		// shown and a download is queued with viewId set to the uid, so refreshPhoto takes its
		// avatar branch when the load finishes.
		Bitmap bitmap = null;
		int bitid = AppConfig.sex == 0 ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
		Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), bitid);
		if (null != briefInfo && !TextUtils.isEmpty(briefInfo.avatar)) {
			bitmap = BitmapUtil.loadScaled(briefInfo.avatar, iconScale, textScale);
		}
		if (null != bitmap) {
			bitmap = BitmapUtil.toRounded(bitmap);
			avatarImage.setImageBitmap(bitmap);
		} else {
			avatarImage.setImageBitmap(BitmapUtil.toRounded(defaultBmp));
			LoadRequest request = new LoadRequest();
			request.url = briefInfo.avatar;
			request.viewId = briefInfo.uid;
			request.userId = briefInfo.uid;
			// Avatar loads use type 2 here, in showUserInfo and in SpotlightAdapter; album
			// thumbnails in PhotoAdapter use type 3.
			request.type = 2;
			photoLoader.load(request);
		}
		// An empty nickname is replaced by a generic title chosen from the viewer's sex, and it is
		// written back into briefInfo for later toasts.
		if (TextUtils.isEmpty(briefInfo.nickname)) {
			briefInfo.nickname =(AppConfig.sex ==1 ? "女士" : "男士") ;
        } 
		nameText.setText(briefInfo.nickname);
		ageText.setText(String.valueOf(briefInfo.age)  + "岁" + "  ,");
		heightText.setText(String.valueOf(briefInfo.height) + "cm" + "  ,");
		Logger.info("OtherInfoAct", " bi.province="+briefInfo.province);
		Logger.info("OtherInfoAct", " bi.city="+briefInfo.city);
		String city = RegionUtil.getRegionName(this, briefInfo.province, briefInfo.city);
		cityText.setText(city);
		// Posts 2211 after 1,000 ms to re-enable the next button, which limits how quickly the
		// viewer can step through profiles.
		handler.sendEmptyMessageDelayed(2211, 1 * 1000);
	}
	
	/**
	 * Any previous album request is cancelled, and photos is cleared and set to null so a stale
	 * list is not kept. Success stores the response list and posts 2212; failure posts 2223. Both
	 * handlers append the placeholder tile before showing the gallery.
	 */
	private void loadAlbum() {
		if (null != albumRequest)
			albumRequest.cancel();
		albumRequest = new AlbumRequest(this);
		albumRequest.setUid(targetUid);
		if (null != photos) {
			photos.clear();
		}
		photos = null;
		albumRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				photos = ((AlbumResponse) request.getResponse()).getPhotos();
				handler.sendEmptyMessage(2212);
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(2223);
			}
		});
		albumRequest.execute();
	}

	/**
	 * On success the profile fields are copied into briefInfo so that follow, blacklist and chat
	 * entries built later use the full data. 2213 is posted only when the response holds a
	 * profile. A failure from an older, replaced request is ignored; the current one clears the
	 * detail views.
	 */
	private void loadUserInfo() {
		if (null != profileRequest)
            profileRequest.cancel();
        profileRequest = new ProfileRequest(this);
        profileRequest.setUid(targetUid);
        profileRequest.setFollowFlag(isFollow);
        profileRequest.setListener(new RequestListener() {
            public void onSuccess(NetRequest request) {
            userProfile = ((ProfileResponse) request.getResponse()).getUserInfo();
				if (null != userProfile) {
					userProfile.uid = targetUid;
					briefInfo.nickname = userProfile.nickname;
					briefInfo.feeling = userProfile.feeling;
					// Age is derived from the birthday string, parsed with the pattern yyyy-MM-dd.
					briefInfo.age = DateUtil.calcAge(userProfile.birthday, "yyyy-MM-dd");
					briefInfo.avatar = userProfile.avatar;
					briefInfo.province = userProfile.province;
					briefInfo.city = userProfile.city;
					briefInfo.nativeCity = userProfile.nativeCity;
					briefInfo.height = userProfile.height;
					briefInfo.style = userProfile.style;
					briefInfo.vip = userProfile.vip;
					// A local DateUtil.isVipUser check can raise vip to 2 in both briefInfo and
					// userProfile, and a value of 2 is what shows the VIP badge.
					if (briefInfo.vip != 2 && DateUtil.isVipUser(targetUid)) {
						briefInfo.vip = 2;
						userProfile.vip = 2;
					}
					briefInfo.privateset = userProfile.privateset;
                    // sex is set to the opposite of the viewer's own, not taken from the response.
                    briefInfo.sex = (AppConfig.sex == 1) ? 0 : 1;
                    if (TextUtils.isEmpty(briefInfo.nickname)) {
                        briefInfo.nickname = AppConfig.sex == 1 ? "女士" : "男士";
                }
                handler.sendEmptyMessage(2213);
                }
            }

            public void onFailure(NetRequest request) {
                if (request != profileRequest)
                    return;
                handler.post(new Runnable() {
                    public void run() {
                        clearProfileViews();
                    }
                });
            }
        });
        profileRequest.execute();
    }

	/**
	 * Blanks every detail text and hides the badges and gifts after a failed profile load. The
	 * follow label then depends only on the isFollow value from the intent.
	 */
	private void clearProfileViews() {
		userProfile = null;
		int[] ids = {R.id.other_tv_weight, R.id.other_tv_feeling, R.id.other_tv_login_time,
				R.id.other_tv_wechatqq, R.id.other_tv_edu, R.id.other_tv_job, R.id.other_tv_income,
				R.id.other_tv_marriage, R.id.other_tv_constellation, R.id.other_tv_blood,
				R.id.other_tv_native_location, R.id.other_tv_sexfirst, R.id.other_tv_remotelove,
				R.id.other_tv_wantchild, R.id.other_tv_withparent, R.id.other_tv_charmparts,
				R.id.other_tv_hobby, R.id.other_tv_style, R.id.other_tv_smoke, R.id.other_tv_drink};
		for (int id : ids) {
			((TextView) findViewById(id)).setText("");
		}
		vipIcon.setVisibility(View.GONE);
		idcardIcon.setVisibility(View.GONE);
		mobileIcon.setVisibility(View.GONE);
		eduIcon.setVisibility(View.GONE);
		giftGallery.clear();
		giftGallery.setVisibility(View.GONE);
		followButton.setText(isFollow == 0 ? "取消喜欢" : "喜欢");
	}
    
	/**
	 * Only a non-null term posts 2214; a failure leaves whatever match-term texts were shown
	 * before.
	 */
	private void loadMatchTerms() {		
		if (null != searchTermRequest)
			searchTermRequest.cancel();
		searchTermRequest = new SearchTermRequest(this);
		searchTermRequest.setUid(targetUid);
		searchTermRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				searchTerm = ((SearchTermResponse) request.getResponse()).getTerm();
				if (null != searchTerm) {
					handler.sendEmptyMessage(2214);
				}
			}

			@Override
			public void onFailure(NetRequest request) {

			}
		});
		searchTermRequest.execute();

	}
	
	/**
	 * A tag equal to briefInfo.uid means the main avatar finished loading; any other tag is a
	 * position in the album gallery, as set by PhotoAdapter.
	 */
	private void refreshPhoto(int tag) {
		Logger.info("OtherInfoAct", "refreshBmpByTag tag = "+tag);
		if (null != briefInfo && (briefInfo.uid == tag)) {
			Bitmap bitmap = BitmapUtil.loadScaled(briefInfo.avatar, iconScale, textScale);
			if (null != bitmap) {
				bitmap = BitmapUtil.toRounded(bitmap);
				avatarImage.setImageBitmap(bitmap);
			}
		} else {
			// findViewWithTag returns null when no gallery cell for that position currently
			// exists, and the loaded image is then simply not drawn.
			final ImageView imageView = (ImageView) photoGallery.findViewWithTag(tag);
			if (null == imageView) {
				Logger.info("OtherInfoAct", "cannot find tag="+tag);
				return;
			}
			if (null == photos || photos.size() == 0) {
				return;
			}
			// The tag is used as an index into photos, and only a thumbnail already in the cache
			// is drawn.
			PhotoInfo info = photos.get(tag);
			final Bitmap bitmap = BitmapUtil.getCached(info.thumbnail);
			if(bitmap != null){
				this.handler.post(new Runnable() {							
					@Override
					public void run() {
			            imageView.setImageBitmap(bitmap);						
					}
		        });					 	
			}
		}
	}
	
	/**
	 * Same flow as the album branch of refreshPhoto, but for recommendation tiles: tag is the
	 * position in spotlightUsers, and the avatar is read from the cache.
	 */
	private void refreshSpotlightPhoto(int tag) {
		if (null == spotlightUsers || spotlightUsers.size()==0) {
			return;
		}
		final ImageView imageView = (ImageView) spotlightGallery.findViewWithTag(tag);
		if (null == imageView) {
			Logger.info("OtherInfoAct", "cannot find tag="+tag);
			return;
		}
		RecommendUser info = spotlightUsers.get(tag);
		final Bitmap bitmap = BitmapUtil.getCached(info.avatar);
		if(bitmap != null){
			this.handler.post(new Runnable() {							
				@Override
				public void run() {
		            imageView.setImageBitmap(bitmap);						
				}
	        });					 	
		}
	}
	
	/**
	 * Appends an empty PhotoInfo as the last item. PhotoAdapter draws it as the "more photos"
	 * tile, onItemClick2 treats that position as a photo request, and the list sent to
	 * OtherAlbumAct drops it. Example: 3 photos give size 4, and position 3 is the request tile.
	 */
	private void addPlaceholderPhoto() {
		if (null == photos) {
			photos = new ArrayList<PhotoInfo>();
		}
		photos.add(new PhotoInfo());
	}

	/**
	 * A new adapter is set each time; it reads the photos field directly, so it always shows the
	 * list as it is at draw time.
	 */
	private void showPhotoGallery() {
		photoGallery.clear();
		photoGallery.setAdapter(new PhotoAdapter(this));
        photoGallery.startAnimation(AnimationUtils.loadAnimation(this,
        		R.anim.gallery_slide_right_in));
		photoContainer.setVisibility(View.VISIBLE);	
	}	
	
	/**
	 * Runs after the profile response has updated briefInfo, so the avatar is tried again from the
	 * new avatar value before falling back to a download keyed by userProfile.uid, which
	 * loadUserInfo set to targetUid.
	 */
	private void showUserInfo() {
		if (null == userProfile)
			return;
		// Each badge is shown only for one specific value: vip 2, idcardchk 3, mobilechk 1, educhk
		// 3.
		vipIcon.setVisibility(userProfile.vip ==2 ? View.VISIBLE : View.GONE);
		vipIcon.setOnClickListener(this);
		idcardIcon.setVisibility(userProfile.idcardchk == 3 ? View.VISIBLE : View.GONE);
		mobileIcon.setVisibility(userProfile.mobilechk == 1 ? View.VISIBLE : View.GONE);
		eduIcon.setVisibility(userProfile.educhk == 3 ? View.VISIBLE : View.GONE);
		if (null != briefInfo) {
			Bitmap bitmap = null;
			int bitid = AppConfig.sex == 0 ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
			Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), bitid);
			if (!TextUtils.isEmpty(briefInfo.avatar)) {
				bitmap = BitmapUtil.loadScaled(briefInfo.avatar, iconScale, textScale);
			}
			if (null != bitmap) {
				bitmap = BitmapUtil.toRounded(bitmap);
				avatarImage.setImageBitmap(bitmap);
			} else {
				avatarImage.setImageBitmap(BitmapUtil.toRounded(defaultBmp));
				if (!TextUtils.isEmpty(userProfile.avatar)) {
					LoadRequest request = new LoadRequest();
					request.url = userProfile.avatar;
					request.viewId = userProfile.uid;
					request.userId = userProfile.uid;
					request.type = 2;
					photoLoader.load(request);
				}
			}
			ageText.setText(String.valueOf(briefInfo.age) + "岁" + "  ,");
			Logger.info("OtherInfoAct", "tt1 uid=" + targetUid);
			Logger.info("OtherInfoAct", "tt1 realPosition=" + realPosition);
			Logger.debug("OtherInfoAct", "tt1 bi.age = " + briefInfo.age);
			Logger.debug("OtherInfoAct", "tt1 bil height = " + briefInfo.height);
			Logger.debug("OtherInfoAct", "tt1 bil city = " + briefInfo.city);
			Logger.debug("OtherInfoAct", "tt1 bil province = " + briefInfo.province);
			Logger.debug("OtherInfoAct", "tt1 bil nickname = " + briefInfo.nickname);
			Logger.debug("OtherInfoAct", "tt1 bil size = " + briefInfos.size());
		}
		// Reads 取消喜欢 when the server marks the user as followed or the intent passed isFollow 0;
		// onClick later decides follow or unfollow from this label text.
		if (userProfile.isFollow == 1 || isFollow == 0) {
			followButton.setText("取消喜欢");
		} else {
			followButton.setText("喜欢");
		}
		if (null == userProfile)
			return;
			if (TextUtils.isEmpty(userProfile.nickname)) {
			userProfile.nickname = (AppConfig.sex == 1 ? "女士" : "男士");
		  }
		// Weight is shown with the unit 斤 appended.
		weightText.setText(String.valueOf(userProfile.weight) + "斤" + " ");
		nameText.setText(userProfile.nickname);
		showProfileDetails();
		showLifestyle();
		refreshGifts();

		Logger.info("OtherInfoAct", " mInfo.province="+userProfile.province);
		Logger.info("OtherInfoAct", " mInfo.city="+userProfile.city);
		String city = RegionUtil.getRegionName(this, userProfile.province, userProfile.city);
		cityText.setText(city);
		feelingText.setText(userProfile.feeling);
		loginTimeText.setText(DateUtil.formatLastLogin(userProfile.lastlogin));
		// Joins the two contact fields with a slash, treating null as empty. Example: "abc" and
		// null give "abc/".
		wechatqqText.setText((userProfile.wx == null ? "" : userProfile.wx) + "/" + (userProfile.qq == null ? "" : userProfile.qq));
	}
	/**
	 * spotlightUsers is filled only by a successful loadSpotlight and is read by SpotlightAdapter,
	 * refreshSpotlightPhoto and onItemClick2.
	 */
	private TextView marriageText;
	private LinearLayout spotLayout;
	private TextView spotText;
	private MyGallery photoGallery;
	private MyGallery giftGallery;
	private MyGallery spotlightGallery;
	private ArrayList<RecommendUser> spotlightUsers;
	private TextView spotButtonText;
	/**
	 * Each coded value indexes a string array after being clamped into 0..length-1. Example: a
	 * 6-entry career array with job 9 gives index 5, and job -1 gives 0. Education and income are
	 * clamped in place on userProfile itself.
	 */
	private void showProfileDetails() {
		if (null == userProfile)
			return;
		heightText.setText(String.valueOf(briefInfo.height) + "cm" + "  ,");
		//教育
		String [] eduDesc = getResources().getStringArray(R.array.edu);
		if(userProfile.education >= eduDesc.length){
			userProfile.education = eduDesc.length -1;
		} else if(userProfile.education < 0){
			userProfile.education = 0;
		}
		String edu = eduDesc[userProfile.education];
		TextView eduText = (TextView) this.findViewById(R.id.other_tv_edu);
		eduText.setText(edu);
		//行业
		String [] jobDesc = getResources().getStringArray(R.array.career);
		// Same clamping written with Math.min and Math.max; the variable is reused for the
		// constellation and blood type below.
		int selFuckIdx = Math.min((jobDesc.length -1), Math.max(userProfile.job, 0));
		String job = jobDesc[selFuckIdx];
		TextView jobText = (TextView) this.findViewById(R.id.other_tv_job);
		jobText.setText(job);
		//收入
		String [] incomeDesc = getResources().getStringArray(R.array.income);
		if(userProfile.income >= incomeDesc.length){
			userProfile.income = incomeDesc.length -1;
		} else if(userProfile.income < 0){
			userProfile.income = 0;
		}
		String income = incomeDesc[userProfile.income];
		TextView incomeText = (TextView) this.findViewById(R.id.other_tv_income);
		incomeText.setText(income);
		
		//婚姻
		String [] marriageDesc = getResources().getStringArray(R.array.marriage);
		int selMarriageIdx = Math.min(marriageDesc.length - 1, Math.max(userProfile.marriage, 0));
		String marriage = marriageDesc[selMarriageIdx];
		marriageText.setText(marriage);
		TextView baseHeightText = (TextView) this.findViewById(R.id.other_tv_base_height);
		baseHeightText.setText(String.valueOf(briefInfo.height) + "cm");
		//星座
		String[] constellationDesc = getResources().getStringArray(R.array.constellation);
		TextView constellationText = (TextView) this.findViewById(R.id.other_tv_constellation);
		// A value of 0 or below shows 未选择 instead of entry 0, so entry 0 of the constellation
		// array is never displayed.
		if(userProfile.constellation <= 0){
			constellationText.setText("未选择");
		}else {
			selFuckIdx = Math.min(constellationDesc.length - 1, Math.max(userProfile.constellation, 0));
			String constellation = constellationDesc[selFuckIdx];
			constellationText.setText(constellation);
		}

		//血型
		TextView bloodText = (TextView) this.findViewById(R.id.other_tv_blood);
		String[] bloodDesc = getResources().getStringArray(R.array.blood);
		selFuckIdx = Math.min(bloodDesc.length - 1, Math.max(userProfile.bloodtype, 0));
		String blood  = bloodDesc[selFuckIdx];
		bloodText.setText(blood);
		
		//籍贯
		TextView nativeLocText = (TextView) this.findViewById(R.id.other_tv_native_location);
		// An unset native city, either the -9999999 mark or 0, falls back to the current city, and
		// that value is written back to userProfile.
		if(userProfile.nativeCity == -9999999 || userProfile.nativeCity == 0){
			userProfile.nativeCity = userProfile.city;
		}
		// The province is looked up from the city, then its index is clamped into the
		// province_name array; the text is the province name, an em dash, and the region name of
		// the city.
		int nativeProv = RegionUtil.getProvinceOfCity(this, userProfile.nativeCity);
		String [] nativeLocProvs = getResources().getStringArray(R.array.province_name);
		int nitiveIdx = RegionUtil.getProvinceIndex(this, nativeProv);
		int selCityIdx = Math.min(nativeLocProvs.length - 1, Math.max(0, nitiveIdx));
		String nativeprov = nativeLocProvs[selCityIdx];
		String city = RegionUtil.getRegionName(this, nativeProv, userProfile.nativeCity);
		nativeLocText.setText(nativeprov + "—" + city);
		
	}

	/**
	 * Does nothing until the match-term response has arrived. A location of 0 shows 不限, and any
	 * other location is passed as both the province and the city code to getRegionName.
	 */
	private void showMatchTerms() {
		if (null == searchTerm)
            return;
		// 找对象范围
		TextView homeText = (TextView) this.findViewById(R.id.other_term_tv_home_address);
		String homeLocation = searchTerm.location == 0 ? "不限" : RegionUtil.getRegionName(this, searchTerm.location, searchTerm.location);
		homeText.setText(homeLocation);
		// 找对象年龄范围
		TextView ageText = (TextView) this.findViewById(R.id.other_term_tv_age);	
		// Ages go through the fully qualified util.DateUtil, not the imported o.DateUtil, and are
		// swapped when reversed. Example: from 40 to 25 shows "25-40". Heights below follow the
		// same rule.
		int ageFrom = util.DateUtil.clampAge(searchTerm.agefrom);
		int ageTo = util.DateUtil.clampAge(searchTerm.ageto);
		if(ageFrom > ageTo){
			int temp = ageFrom;
			ageFrom = ageTo;
			ageTo = temp;
		}
		String otherAge = ageFrom + "-" + ageTo;
		ageText.setText(otherAge);
		
		// 找对象身高范围
		TextView heightText = (TextView) this.findViewById(R.id.other_term_tv_height);
		int heightFrom = util.DateUtil.clampHeight(searchTerm.heightfrom);
		int heightTo = util.DateUtil.clampHeight(searchTerm.heightto);
		if(heightFrom > heightTo){
			int temp = heightFrom;
			heightFrom = heightTo;
			heightTo = temp;
		}
		String otherHeight = heightFrom + "-" + heightTo;
		heightText.setText(otherHeight);
		
		//找对象学历
		TextView eduText = (TextView) this.findViewById(R.id.other_term_tv_edu);
		String [] eduDesc = getResources().getStringArray(R.array.edu_term);
		// Education and income are clamped in place on searchTerm against the _term arrays, which
		// are separate from the profile arrays.
		if(searchTerm.education >= eduDesc.length){
			searchTerm.education = eduDesc.length -1;
		} else if(searchTerm.education < 0){
			searchTerm.education = 0;
		}
		String edu = eduDesc[searchTerm.education];
		eduText.setText(edu);
			
		// 找对象收入
		TextView incomeText = (TextView) this.findViewById(R.id.other_term_tv_income);
		String [] incomeDesc = getResources().getStringArray(R.array.income_term);
		if(searchTerm.income >= incomeDesc.length){
			searchTerm.income = incomeDesc.length -1;
		} else if(searchTerm.income < 0){
			searchTerm.income = 0;
		}
		String income = incomeDesc[searchTerm.income];
		incomeText.setText(income);	
		
		//找对象籍贯-- 找对象/地区/省份简写
		TextView nativeplaceText = (TextView) this.findViewById(R.id.other_term_tv_nativeplace);
		Logger.debug("OtherInfoAct", "=============term"+searchTerm.nativeLocation);
		String nativeprov;
		// An unset native place shows 不限; otherwise only the province name is shown, with no city.
		if(searchTerm.nativeLocation == -9999999 || searchTerm.nativeLocation == 0){
			nativeprov="不限";
		}else{
			int nativeProv = RegionUtil.getProvinceOfCity(this, searchTerm.nativeLocation);
			String [] nativeLocProvs = getResources().getStringArray(R.array.province_name);
			int nitiveIdx = RegionUtil.getProvinceIndex(this, nativeProv);
			int selCityIdx = Math.min(nativeLocProvs.length - 1, Math.max(0, nitiveIdx));
			nativeprov = nativeLocProvs[selCityIdx];
		}
		nativeplaceText.setText(nativeprov);
	}
	
	/**
	 * Lifestyle codes use the same clamp-into-array rule as showProfileDetails, but nothing is
	 * written back to userProfile.
	 */
	private void showLifestyle() {
		if (null == userProfile)
			return;
		//婚前
		TextView sexfirstText  = (TextView) this.findViewById(R.id.other_tv_sexfirst);
		String [] sexfirstDesc = getResources().getStringArray(R.array.sexfirst);
		int selSexfirstIdx = Math.min(sexfirstDesc.length - 1, Math.max(userProfile.sexfirst, 0));
		String sexfirst = sexfirstDesc[selSexfirstIdx];
		sexfirstText.setText(sexfirst);
		// 异地恋
		TextView loveText = (TextView) this.findViewById(R.id.other_tv_remotelove);
		String [] loveDesc =getResources().getStringArray(R.array.remote);
		int loveIdx = Math.min(loveDesc.length - 1, Math.max(userProfile.remotelove, 0));
		String love = loveDesc[loveIdx];
		loveText.setText(love);
		// 想要的宝宝
		TextView childText = (TextView) this.findViewById(R.id.other_tv_wantchild);
		String [] childDescs = getResources().getStringArray(R.array.wantchild);
		int selChildIdx = Math.min(childDescs.length - 1, Math.max(userProfile.child, 0));
		String child = childDescs[selChildIdx];
		childText.setText(child);	
		
		//跟家长相处模式
		TextView wtihparentText = (TextView) this.findViewById(R.id.other_tv_withparent);
		String [] withparentDesc =getResources().getStringArray(R.array.withparent);
		int withparentIdx = Math.min(withparentDesc.length - 1, Math.max(userProfile.withparent, 0));
		String withparent = withparentDesc[withparentIdx];
		wtihparentText.setText(withparent);
		
		//迷人部位
		TextView charmpartsDescText = (TextView) this.findViewById(R.id.other_tv_charmparts);
		String [] charmpartsDesc = getResources().getStringArray(R.array.part);
		int charmpartsDescIdx = Math.min(charmpartsDesc.length - 1, Math.max(userProfile.charmparts, 0));
		String charmparts = charmpartsDesc[charmpartsDescIdx];
		charmpartsDescText.setText(charmparts);
			
		
		// 个人爱好
		TextView hobbyText = (TextView) this.findViewById(R.id.other_tv_hobby);
		// An empty interest string shows 未填.
		String interestName  = StyleUtil.getInterestNames(this, userProfile.interest);
		if(!TextUtils.isEmpty(interestName)){
			String[] myhobby;
			if(interestName.contains(" ")){
				myhobby = interestName.split(" ");
			}else{
				myhobby= interestName.split(",");
			}
			// More than four hobbies show only the first four plus "...". Example: 5 hobbies give
			// "a,b,c,d...", while four or fewer keep the original string. Items are split on
			// spaces if any are present, otherwise on commas.
			if(myhobby.length>4){
				interestName = myhobby[0]+","+myhobby[1]+","+myhobby[2]+","+myhobby[3]+"...";
			}
		}else{
			interestName = "未填";
		}
		hobbyText.setText(interestName);
		
		// 喜欢的风格
		TextView styleText = (TextView) this.findViewById(R.id.other_tv_style);
		// Styles are truncated to four items by the same rule as hobbies.
		String styleName  = StyleUtil.getStyleNames(this, userProfile.style);
		if(!TextUtils.isEmpty(styleName)){
			String[] mystyle;
			if(styleName.contains(" ")){
				mystyle = styleName.split(" ");
			}else{
				mystyle = styleName.split(",");
			}
			if(mystyle.length>4){
				styleName = mystyle[0]+","+mystyle[1]+","+mystyle[2]+","+mystyle[3]+"...";
			}
		}else{
			styleName = "未填";
		}
		styleText.setText(styleName);
		
		// 吸烟
		TextView smokeText = (TextView) this.findViewById(R.id.other_tv_smoke);
		// Any nonzero smoke or drink value shows 是; only 0 shows 否.
		smokeText.setText(userProfile.smoke == 0 ? "否" : "是");
		// 饮酒
		TextView drinkText = (TextView) this.findViewById(R.id.other_tv_drink);
		drinkText.setText(userProfile.drink == 0 ? "否" : "是");
	}
	
	/**
	 * Buttons are matched by object identity and the text links by view id; each branch acts only
	 * on the current targetUid and briefInfo.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			// finish() runs in both cases; with fromType 1, MainAct is started first.
			if(fromType == 1){
            	 Intent intent = new Intent(this,MainAct.class);
            	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(intent);
        	    }	
			finish();
		} else if (v.equals(refreshButton)) {
			refreshButton.setEnabled(false);
			photoGallery.clear();
			loadNextBatch();
		} else if(v.equals(mailButton)) {
			// A viewer of sex 0, with the filter flag at 0 and no cached chat, sends a type 2
			// greeting instead. Everyone else opens ChatAct with a contact item built from the
			// briefInfos entry for targetUid, and nothing happens if no entry has that uid.
			CoverInfo coverInfo = AppConfig2.getInstance().getCoverInfo();
			if(AppConfig.sex == 0 && coverInfo.getFmMsgFilterEnable() == 0
					&& !ChatCacheDb.isChatCached(this,AppConfig.myUid,targetUid)){
				sendGreeting(2);
			}else{
			BriefInfo curr = BriefInfo.getInfoByUid(briefInfos, targetUid);
			if(curr != null) {
			new Contact.Item();
			Contact.Item item  = new Contact.Item();
			item.accountId = AppConfig.myUid;
			item.contactId = curr.uid;
			item.nickname = curr.nickname;
			item.avatar = curr.avatar;
			item.province = curr.province;
			item.age = curr.age;
			item.height = curr.height;
			item.refreshTime = DateUtil.now();
			item.vip = curr.vip;
			Intent intent = new Intent(this, ChatAct.class);
			intent.putExtra("uid", curr.uid);
			intent.putExtra("avatar", curr.avatar);
			intent.putExtra("name", curr.nickname);
			intent.putExtra("from_otherinfo", true);
			intent.putExtra("contactItem", item);
			this.startActivity(intent);
			}		 
	  }
	} else if(v.equals(followButton)) {
			// The action depends on the label text: 喜欢 goes through the local limit check in
			// onFollowClicked, and any other label sends an unfollow.
			if (followButton.getText().toString().equals("喜欢")) {
				onFollowClicked();
			} else {
					requestFollow(targetUid,false);				
			}
		} else if(v.equals(giftButton)) {
			Intent intent = new Intent(this, GiftShopAct.class);
			intent.putExtra("baseinfo", briefInfo);
			this.startActivity(intent);
		} else if (v.getId() == R.id.other_tv_black){
				boolean isBlack = BlackListDao.isBlacklisted(this, AppConfig.myUid, targetUid);
				if (!isBlack) {
					BlacklistItem item = new BlacklistItem();
					item.myId = AppConfig.myUid;
					item.uid = targetUid;
					item.avatar = briefInfo.avatar;
					item.age = briefInfo.age;
					item.height = briefInfo.height;
					item.vip = briefInfo.vip;
					item.nickname = briefInfo.nickname;
					item.province = briefInfo.province;
					item.city = briefInfo.city;
					BlackListDao.addToBlacklist(this,AppConfig.myUid,targetUid,item);
				} else {
					BlackListDao.removeFromBlacklist(this,AppConfig.myUid, targetUid);
				}
				isBlack = !isBlack;
				final Message msg = handler.obtainMessage(2222,isBlack ? 1 : 0,0);
				handler.sendMessage(msg);
		} else if (v.getId() == R.id.other_tv_report) {
			Intent in = new Intent(this, ReportAct.class);
			String nickname = briefInfo.nickname;
			if(TextUtils.isEmpty(nickname)){
				nickname = (AppConfig.sex == 0 ? "一位男士" : "一位女士");
			}
			in.putExtra("tousernickname", nickname);
			in.putExtra("touserid", String.valueOf(briefInfo.uid));
			in.putExtra("tousersex", String.valueOf(briefInfo.sex));
			startActivityForResult(in, 100);
		}else if(v.getId() == R.id.other_tv_vip_promot || v.getId() == R.id.other_iv_vip || v.getId() == R.id.other_tv_vip_wechatqq_promot) {
			startActivity(new Intent(OtherInfoAct.this, MemberServiceVIPAct.class));//自己是否是vip都给跳到vip页面
		} else if (v.getId() == R.id.other_iv_avatar){
			// Only a target with an avatar can be enlarged. A viewer with neither an avatar URL
			// nor a local avatar path gets a toast, and 2239 opens AvatarManagerAct one second
			// later.
			if (!TextUtils.isEmpty(briefInfo.avatar)) {
				if (TextUtils.isEmpty(AppConfig.avatarUrl) && TextUtils.isEmpty(AppConfig.avatarPath)) {
					showToast("为了更公平您需要完成头像上传.");
					handler.sendEmptyMessageDelayed(2239, 1 * 1000);
				} else { 
				Intent intent = new Intent(this, OtherBigAvatarDialogAct.class);
				intent.putExtra("avatar", briefInfo.avatar);
				startActivity(intent);
				}
			}
		}else if (v.getId() == R.id.other_spot_btn){
			Intent intent = new Intent(this, SpotlightMainAct.class);
			intent.putExtra("currenttype", "1");
			startActivity(intent);
		}
	}

	/**
	 * A tap on a recommendation tile, found by the parent id, opens a new OtherInfoAct with only
	 * uid, avatar and sex set, which takes the single-user path in onCreate. Album taps are
	 * handled by position.
	 */
	@Override
	public void onItemClick2(View parent, int position) {
		if(parent.getId() == R.id.spoting_iv_item) {
			BriefInfo briefInfo = new BriefInfo();
			briefInfo.uid = spotlightUsers.get(position).uid;
			briefInfo.avatar = spotlightUsers.get(position).avatar;
			briefInfo.sex = AppConfig.sex == 1 ? 0 : 1;//异性
			Intent intent = new Intent(this, OtherInfoAct.class);
			intent.putExtra("user_info", briefInfo);
			startActivity(intent);
		} else   if (position == photos.size() - 1) {
			String time = MailDao.getLastSentTime(this,AppConfig.myUid, targetUid, 3);
			boolean hasSend = MailDao.hasRecentPhotoRequest(this,AppConfig.myUid, targetUid);
			if(hasSend && DateUtil.isWithinDays(DateUtil.parseTime(time)))
				handler.sendEmptyMessage(2235);
			else{
				String content = "很想认识您，期待您上传更多的照片。";
				sendMail(targetUid, content, 3);
			}
		}  else {//去往相册
			// The album opens only when the viewer has local photos of their own; otherwise a
			// toast is shown and 2240 opens MyPicAct one second later.
			if (PhotoDbHelper.getLocalPhotos(this).size() > 0) {
				if (!visitorReporting) {
					handler.removeCallbacks(visitorReportTask);
				}
				BriefInfo curr = BriefInfo.getInfoByUid(briefInfos, targetUid);
				Intent intent = new Intent(this, OtherAlbumAct.class);
				intent.putExtra("user_info", curr);
				intent.putExtra("uid", targetUid);
				intent.putExtra("nickname", curr.nickname);
				intent.putExtra("index", position);
				intent.putExtra("view_type", 1);
				// The clone is shallow and has its last element removed, so OtherAlbumAct gets
				// only the real photos while index keeps the tapped position.
				ArrayList<PhotoInfo> clone = (ArrayList<PhotoInfo>) photos.clone();
				clone.remove(clone.size() -1);
				intent.putParcelableArrayListExtra("list", clone);
				this.startActivity(intent);
			} else {
				showToast("为了更公平您需要完善相册.");
				handler.sendEmptyMessageDelayed(2240, 1 * 1000);								
			}
		}
	}
	
	/**
	 * The local follow count is checked against 300 for vipLevel 2 and 100 otherwise. Example: a
	 * non-VIP viewer with 100 follows sees the limit dialog, and one with 99 sends the request.
	 * The server can still refuse with 201, which posts 2218.
	 */
	private void onFollowClicked() {
		int count = FollowInfo.getFollowCount(this, AppConfig.myUid);
		if (AppConfig.vipLevel == 2)
		{
			if (count >= 300) {
				showCancelableDialog("提示", "已达到VIP喜欢300位最高上限，您可以取消部分喜欢对象。", "确定", new ConfirmCallback() {
					
					@Override
					public void onResult(boolean isOK) {
						startActivity(new Intent(OtherInfoAct.this, FavorAct.class));
					}
				});
			} else {
				requestFollow(targetUid,true);
			}
		} else {
			if (count >= 100) {
				showLimitDialog();
			} else {
				requestFollow(targetUid,true);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("OtherInfoAct", "onActivityResult");
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Logger.debug("OtherInfoAct", "onActivityResult  requestCode = " + requestCode);
			reportText.setEnabled(false);
			reportText.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * Both texts offer the mail subscription. On confirm, a viewer of sex 0 goes to
	 * BindingPhoneAct and everyone else goes to NewMemSerMailAct; cancelling does nothing.
	 */
	private void showCallLimitDialog() {
		if (AppConfig.sex == 0) {
			showTwoButtonDialog("提示", "您当天的免费打招呼次数已用完，马上免费开通私信包月吧！", "取消", "确定", new ConfirmCallback() {		
				@Override
				public void onResult(boolean isOK) {
					if (isOK) {
						startActivity(new Intent(OtherInfoAct.this, BindingPhoneAct.class));
					}
				}
			});
		} else {
			showTwoButtonDialog("提示", "您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。", "取消", "确定", new ConfirmCallback() {		
				@Override
				public void onResult(boolean isOK) {
					if (isOK) {
					startActivity(new Intent(OtherInfoAct.this, NewMemSerMailAct.class));
					}
				}
			});
		}
	}
	
	private void showVipHint() {
		
		showVipDialog("由于找对方聊天人太多必须开通私信包月才可以聊天。");
    }
	
	/**
	 * The positive button, labelled 取消, only dismisses the dialog, and the negative button,
	 * labelled 开通, opens NewMemSerMailAct. The dialog is kept in blacklistDialog so both handlers
	 * can dismiss it.
	 */
	private void showVipDialog(String remindVip) {
		blacklistDialog = new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_dialog_alert)
    	.setTitle("开通私信包月").setMessage(remindVip)
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(blacklistDialog!=null){
					blacklistDialog.dismiss();
				}
			}
		})
        .setNegativeButton("开通", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	blacklistDialog.dismiss();
        		startActivity(new Intent(OtherInfoAct.this,NewMemSerMailAct.class));
             }
          }).show();	    	
    }
	
	/**
	 * Any limit dialog still showing is dismissed first so that only one is ever open.
	 */
	private void showLimitDialog() {
		if (limitDialog != null && limitDialog.isShowing()) {
			limitDialog.dismiss();
		}	
		// show() runs before the window content is replaced, so the custom rcm_dialog layout is
		// set after the dialog has built its own and is what stays visible.
		limitDialog = new AlertDialog.Builder(this).create();
		limitDialog.show();
		limitDialog.setCancelable(true);	
		Window window = limitDialog.getWindow();
		rcmDialogView = View.inflate(this, R.layout.rcm_dialog, null);
		window.setContentView(rcmDialogView);
		//按钮监听
		Button openBtn = (Button) rcmDialogView.findViewById(R.id.limitdialog_open_btn);
		Button cancelBtn = (Button) rcmDialogView.findViewById(R.id.limitdialog_cancel_btn);
		ImageView closeImg = (ImageView) rcmDialogView.findViewById(R.id.limitdialog_close_img);
		closeImg.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				limitDialog.cancel();
			}
		});
		
		// Cancel both closes the dialog and opens FavorAct, where follows can be removed.
		cancelBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				limitDialog.cancel();
				Intent intent = new Intent(OtherInfoAct.this, FavorAct.class);
				startActivity(intent);	
			}
		});
		// Open goes to the VIP service page.
		openBtn.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					limitDialog.dismiss();
					startActivity(new Intent(OtherInfoAct.this, MemberServiceVIPAct.class));
		}
	});
}
	
	/**
	 * Uses type 2 for both the last-sent lookup and the recent-greeting check; if both hold, 2234
	 * shows the once-a-day toast and no request is sent.
	 */
	private void sendGreeting(int type) {
		String time = MailDao.getLastSentTime(this,AppConfig.myUid, targetUid, 2);
		boolean hasSend = MailDao.hasRecentGreeting(this,AppConfig.myUid, targetUid);
		if(hasSend && DateUtil.isWithinDays(DateUtil.parseTime(time)))
			handler.sendEmptyMessage(2234);
		else{
			String content = "[打招呼] 很想认识您，期待回复。";
			sendMail(targetUid, content, type);
		}
	}	
	
	/**
	 * Any earlier send is cancelled. A 201 response posts 2216 (daily limit) and 202 posts 2241
	 * (VIP hint); any other code saves the outgoing message locally and posts 2221. A failure
	 * gives no feedback.
	 */
	private void sendMail(int contactUid, final String content, final int type) {
		if (mailRequest != null) {
            mailRequest.cancel();
        }
		mailRequest = new HelloRequest(this);
		mailRequest.setParams(targetUid, content, type);
		// targetUid is captured when the send starts, so a later move to the next member does not
		// change who the saved message is filed under.
		final int uid = targetUid;
		mailRequest.setListener(new RequestListener() {
            public void onSuccess(NetRequest request) {
    			if(request.getResponse().getCode() == 201) {
    				Message msg = handler.obtainMessage(2216, type, 0);
    				handler.sendMessage(msg);
    			} else if(request.getResponse().getCode() == 202) {
    				Message msg = handler.obtainMessage(2241, type, 0);
    				handler.sendMessage(msg);
    			} else {
    				// msgid is the current time in epoch seconds, so two sends within the same
    				// second get the same id.
    				int now = (int) (System.currentTimeMillis() / 1000);
    				MailItem mailItem = new MailItem();
    				mailItem.myid = AppConfig.myUid;
    				mailItem.msgid = now;
    				mailItem.contact = uid;
    				mailItem.sender = 1;//发送
    				mailItem.read = 1;
    				mailItem.lock = 0;
    				mailItem.type = type;
    				mailItem.content = content;
    				mailItem.date = DateUtil.now();
    				ArrayList<MailItem> items = new ArrayList<MailItem>();
    				items.add(mailItem);
    				MailDao.save(OtherInfoAct.this, items);
    				
    				Message msg = handler.obtainMessage(2221, type, 0);
					handler.sendMessage(msg);
           }
	  }
            public void onFailure(NetRequest request) {
         }
        });
        mailRequest.execute();
	}
	
	/**
	 * Copies briefInfo into the local follow store; style goes into extraData and the time is set
	 * to now.
	 */
	private void saveFollow(BriefInfo baseInfo) {
		FollowInfo.Item item = new FollowInfo.Item();
		item.myId = AppConfig.myUid;
		item.uid = baseInfo.uid;
		item.nickname = baseInfo.nickname;
		item.avatar = baseInfo.avatar;
		item.sex = baseInfo.sex;
		item.age = baseInfo.age;
		item.height = baseInfo.height;
		item.city = baseInfo.city;
		// FollowInfo.getFollowCount reads this store, so each successful follow saved here counts
		// toward the limit in onFollowClicked.
		item.extraData = baseInfo.style;
		item.time = DateUtil.now();
		FollowInfo.addOrUpdateFollow(this, item);
	}
	
	/**
	 * Sends action 1 to follow or 2 to unfollow for targetUid. 201 posts 2218 (limit reached),
	 * other codes post 2219, and a failure posts 2231; the last two carry arg1 1 for a follow and
	 * 0 for an unfollow.
	 */
	private void requestFollow(final int uid, final boolean follow){
		if (null != followRequest)
			followRequest.cancel();
		followRequest = new FollowRequest(this);
		if (follow)
			followRequest.setParams(targetUid, 1);
		else 
			followRequest.setParams(targetUid, 2);
		followRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
			if (request.getResponse().getCode() == 201)
            	handler.sendEmptyMessage(2218);
            else {
            	int addFollow = follow ? 1 : 0;
            	Message msg = handler.obtainMessage(2219, addFollow, 0);
    			handler.sendMessage(msg);
            	}
			}

			@Override
			public void onFailure(NetRequest request) {
				int addFollow = follow ? 1 : 0;
				Message msg = handler.obtainMessage(2231, addFollow, 0);
                handler.sendMessage(msg);
			}
		});
		followRequest.execute();
	}
	
	/**
	 * An empty list resets the position mark and fetches remotely, returning before the visitor
	 * report is rescheduled. At the last index it fetches more, and the 2220 handler advances.
	 * Otherwise it steps ahead locally. Example: size 20 at 5 moves to 6, while at 19 it fetches.
	 */
	private void loadNextBatch() {
		if (null == briefInfos || briefInfos.size() == 0) {
			realPosition = -9999999;
			loadNextBatchRemote();
			return;
		} else if (realPosition == (briefInfos.size() - 1)) {
			loadNextBatchRemote();
		} else {
			// briefInfo, realPosition and targetUid change together before loadProfile, because
			// every request it starts reads targetUid.
			briefInfo = briefInfos.get(realPosition + 1);
			realPosition ++ ;
			targetUid = briefInfo.uid;
			loadProfile();
		}
		scheduleVisitorReport();
	}
	
	/**
	 * Each call asks for page 1 with 20 items. A 200 response appends the items to briefInfos and
	 * posts 2220; any other code or a failure posts 2211 so the next button becomes usable again.
	 */
	private void loadNextBatchRemote() {
		if (null != matchListRequest) {
			matchListRequest.cancel();
			matchListRequest = null;
		}
		matchListRequest = new BriefListRequest(this);
		matchListRequest.page = 1;
		matchListRequest.pageSize = 20;
		matchListRequest.setListener(new RequestListener() {

            public void onSuccess(NetRequest request) {
                FeedResponse resp = (FeedResponse) request.getResponse();
				// The items are appended, not swapped in, so realPosition keeps pointing at the
				// same earlier entries.
				if (resp.getCode() == 200) {
					if (null != briefInfos) {						
						briefInfos.addAll(resp.getItems());
					}
					handler.sendEmptyMessage(2220);
				} else {
					Logger.info("OtherInfoAct", "update my info [failed]");
					handler.sendEmptyMessage(2211);
				}
            }

            public void onFailure(NetRequest request) {
                Logger.info("OtherInfoAct", "update my info [failed]");                                            
                handler.sendEmptyMessage(2211);
            }
        });			
		Logger.info("OtherInfoAct", "mGetMatchReq doRequest ");
		matchListRequest.execute();
	}
	
	/**
	 * Only the back key with fromType 1 is intercepted; it returns true so the default back
	 * handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && fromType == 1) {
            	 Intent intent = new Intent(this,MainAct.class);
            	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(intent);
			     finish();
			     return true;
        	 } else {
        		 return super.onKeyDown(keyCode, event);
        	 }
	}
	
	/**
	 * Requests recommendations with range 1 to 45 in mode 0. Users without an avatar and the
	 * member on screen are removed, then between 1 and 7 distinct users are picked at random. 2236
	 * shows the strip, and 2237 hides it on any empty or failed result.
	 */
	private void loadSpotlight() {
		if(spotlightRequest != null){
			spotlightRequest.cancel();
			spotlightRequest = null;
		}
		spotlightRequest = new RecommendRequest(this);
		spotlightRequest.setRange(1, 45);
		spotlightRequest.mode = 0;
		spotlightRequest.setListener(new RequestListener() {

            public void onSuccess(NetRequest request) {
            	RecommendResponse resp = (RecommendResponse) request.getResponse();
            	Logger.debug("OtherInfoAct", "===="+resp.getMessage());
            	if (resp.getCode() == 200) {
            		ArrayList<RecommendUser> users = resp.getRecommendUsers();
            		if(users == null || users.size() == 0){
        				handler.sendEmptyMessage(2237);
            			return;
            		}
    				// The loop runs backwards so that remove(i) does not shift the indexes still
    				// to be checked.
    				for (int i = users.size() - 1; i >= 0; i--) {
    					if (TextUtils.isEmpty(users.get(i).avatar) || users.get(i).uid == targetUid) {// 去掉没头像的用户和当前查看的用户
    						users.remove(i);
    					}
    				}
    				if(users == null || users.size() == 0){
    			  		handler.sendEmptyMessage(2237);
    					return; 
    				} else {
    					// pickCount is random in 0..max-1, and the loop adds one user per pass
    					// while i < 7. Example: with 10 users, a draw of 3 picks 4 users and a
    					// draw of 9 picks 7. Each pick is removed from users, so there are no
    					// duplicates.
    					int max = users.size();
    					int pickCount = new Random().nextInt(max);
    					spotlightUsers = new ArrayList<RecommendUser>();
    					for (int  i = 0; i <= pickCount; i++) {
    						if(i < 7 ) {
    						int pick = new Random().nextInt(users.size());
    						spotlightUsers.add(users.get(pick));
    						users.remove(pick);
    						}
    					}
    					if (spotlightUsers!=null && spotlightUsers.size()!=0) {
    						handler.sendEmptyMessage(2236);
    					} else {
    						handler.sendEmptyMessage(2237);
    					}
    					
    				}
            	} else {
            		handler.sendEmptyMessage(2237);
            	}
            }

            public void onFailure(NetRequest request) {
             	handler.sendEmptyMessage(2237);
             }
        });			
		Logger.info("OtherInfoAct", "doRequest ");
		spotlightRequest.execute();
	}
	
	private void showSpotlightGallery() {
		spotlightGallery.clear();
		spotlightGallery.setAdapter(new SpotlightAdapter(this));
        spotlightGallery.startAnimation(AnimationUtils.loadAnimation(this,
        		R.anim.gallery_slide_right_in));
	}
	
	/**
	 * Reads the photos field directly rather than a copy. Each cell's image is tagged with its
	 * position so refreshPhoto can find it later; the last position shows photo_more instead of a
	 * thumbnail.
	 */
	public class PhotoAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		public PhotoAdapter(Context context) {
	       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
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
			View view = convertView;
	        if (view == null) {
	            view = this.inflater.inflate(R.layout.gallery_item,
	                    parent, false);
            }    
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);	
			imageView.setTag(position);
			if((null == photos) && (photos.size() <=position)){
				return view;
			}
			// Uncached thumbnails show the default avatar and queue a type 3 load with viewId set
			// to the position; greetingListener then posts 2215 with that position as the tag.
			if(position != photos.size() - 1) {
			PhotoInfo info = photos.get(position);
			Bitmap bitmap = BitmapUtil.getCached(info.thumbnail);
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}else{
				imageView.setImageResource(AppConfig2.getInstance().getDefaultAvatar());
				LoadRequest request = new LoadRequest();
				request.url = info.thumbnail;
				request.viewId = position;
				request.userId = targetUid;
				request.type = 3;
				
				photoLoader.load(request);
			}
			} else  {
				imageView.setImageResource(R.drawable.photo_more);
			}
			return imageView;
		}
	}
	
	/**
	 * Same structure as PhotoAdapter but over spotlightUsers, with no placeholder tile. Loads go
	 * through spotlightLoader, so finished avatars come back as 2238 and refreshSpotlightPhoto
	 * handles them.
	 */
	public class SpotlightAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		public SpotlightAdapter(Context context) {
	       	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return spotlightUsers == null ? 0 : spotlightUsers.size();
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
			View view = convertView;
	        if (view == null) {
	            view = this.inflater.inflate(R.layout.gallery_spoting_item,
	                    parent, false);
            }    
			ImageView imageView = (ImageView) view.findViewById(R.id.spoting_iv_item);
			imageView.setTag(position);
			if((null == spotlightUsers) && (spotlightUsers.size() <=position)){
				return view;
			}
			
			RecommendUser info = spotlightUsers.get(position);
			Bitmap bitmap = BitmapUtil.getCached(info.avatar);//对方的头像
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}else{
				imageView.setImageResource(AppConfig2.getInstance().getDefaultAvatar());
				LoadRequest request = new LoadRequest();
				request.url = info.avatar;
				request.viewId = position;
				request.userId = targetUid;
				request.type = 2;
				
				spotlightLoader.load(request);
			}
			return imageView;
		}
	}
	
	/**
	 * Holds the list it was given rather than reading userProfile, so refreshGifts must build a
	 * new adapter when the gifts change.
	 */
	public class GiftAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<OtherGiftInfo> gifts;
		
		public GiftAdapter(Context context , List<OtherGiftInfo> giftImgs) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gifts = giftImgs;
		}

		@Override
		public int getCount() {
			return gifts == null ? 0 : gifts.size();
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
			View view = convertView;
	        if (view == null) {
	            view = this.inflater.inflate(R.layout.gallery_gift_item,
	                    parent, false);
            }    
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_gift_item);
			imageView.setTag(position);
			if((null == gifts) && (gifts.size() <=position)){
				return view;
			}
			String giftUrl = gifts.get(position).imgurl;
			if (!TextUtils.isEmpty(giftUrl)) {
				// Picasso loads the image URL straight into the cell; an empty URL skips the load.
				Picasso.with(OtherInfoAct.this).load(giftUrl).into(imageView);
							}
			return imageView;
		}
	}
	
	/**
	 * Created in onCreate without an explicit Looper, so every message is handled on the thread
	 * that ran onCreate. Network listeners and loader callbacks hand their work to the views
	 * through this class.
	 */
	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 2211 is posted from loadProfile after a one-second delay and from a failed batch
			// fetch, so the next button is usable again either way.
			case 2211://可以切换下一位
				refreshButton.setEnabled(true);
				break;				
			case 2213://资料加载完成
				showUserInfo();
				break;				
			case 2214://择偶条件加载完成
				showMatchTerms();
				break;
			case 2215://头像或相册图片已下载
				int tag = msg.arg1;
				refreshPhoto(tag);
				break;
			case 2238://推荐用户头像已下载
				int spotlightTag = msg.arg1;
				refreshSpotlightPhoto(spotlightTag);
				break;
			case 2212://相册加载完成
				// Appends the placeholder before building the adapter so the request tile is
				// always the last cell.
				addPlaceholderPhoto();
				showPhotoGallery();
				break; 
			case 2221://打招呼或索要已发出
				int greetingType = msg.arg1;
				if (TextUtils.isEmpty(briefInfo.nickname)) {
					briefInfo.nickname = AppConfig.sex ==1 ? "女士" : "男士" ;
				}
				String tip = null;
				if (greetingType == 2) {
					tip = "和" + briefInfo.nickname + "打了个招呼,请耐心等待回复!";
				} else if (greetingType == 1) {
					tip = "已经向" + briefInfo.nickname + "索要了联系方式,请耐心等待回复"; 
				} else {
					tip = "已经向" + briefInfo.nickname + "索取更多照片,请耐心等待回复";
				}
				showToast(tip);
				// A greeting now exists, which is loadProfile's condition for allowing
				// blacklisting, so the disabled blacklist link is turned on here.
				if(!blackText.isEnabled()){
					blackText.setEnabled(true);
					blackText.setTextColor(Color.BLACK);
				}
				break;
			case 2222://拉黑或取消拉黑
				boolean isBlack = msg.arg1 == 1;
				if (isBlack) {
					showToast(briefInfo.nickname + "加入黑名单列表");
					blackText.setText("取消拉黑");
				} else {
					showToast("已经取消对" + briefInfo.nickname + "的拉黑");
					blackText.setText("拉 黑");
				}				
				break;
			case 2220://下一批用户加载完成
				// After a remote batch, an empty list means nothing to show. Otherwise the
				// position advances, and if it runs past the end the last index is restored.
				// Example: size 20 at 19 with no new items gives 20, which is not below 20, so it
				// goes back to 19 and shows a toast.
				if (null == briefInfos || briefInfos.size() == 0) {
					showToast("没有更多的符合条件的会员");
					refreshButton.setEnabled(true);
					return;
				}
				advanceRealPosition();
				if (briefInfos.size() > realPosition) {
					briefInfo = briefInfos.get(realPosition);
					targetUid = briefInfo.uid;
					loadProfile();
				} else {
					// The member on screen stays as it was, and only the next button is
					// re-enabled.
					realPosition = briefInfos.size() - 1;
					showToast("没有更多的符合条件的会员");
					refreshButton.setEnabled(true);
				}
				break;
			case 2234:
				showToast("对不起，每天只能给对方打一次招呼。");
				break;
			case 2235:
				showToast("对不起，每天只能给对方索要一次照片。");
				break;
			case 2219://喜欢或取消喜欢成功
				int follow = msg.arg1;
				if (TextUtils.isEmpty(briefInfo.nickname)) {
					briefInfo.nickname =(AppConfig.sex ==1 ? "女士" : "男士") ;
				}
				if (follow == 1) {
					saveFollow(briefInfo);
					showToast(briefInfo.nickname + "加入喜欢列表");
					followButton.setText("取消喜欢");
				} else {
					FollowInfo.deleteFollow(OtherInfoAct.this, AppConfig.myUid, briefInfo.uid);
					showToast("已经取消对" + briefInfo.nickname + "的喜欢");
					followButton.setText("喜欢");	
				}
				
				break;
			case 2231://喜欢或取消喜欢失败
				int follow2 = msg.arg1;
				if (TextUtils.isEmpty(briefInfo.nickname)) {
					briefInfo.nickname =(AppConfig.sex ==1 ? "女士" : "男士") ;
				}
				if (follow2 == 1) {
					showToast(briefInfo.nickname + "加入喜欢列表失败");
				} else {
					showToast("取消对" + briefInfo.nickname + "的喜欢失败");
				}	
				break;
			case 2223://相册加载失败
				// A failed album load still gets a fresh list holding just the placeholder, so the
				// photo request tile appears.
				photos = new ArrayList<PhotoInfo>();
				addPlaceholderPhoto();
				showPhotoGallery();
				break;
			case 2224:
				refreshGifts();
				break;
			case 2225:
				refreshGifts();
				break;
			case 2236://有推荐用户
				spotLayout.setVisibility(View.VISIBLE);
				spotText.setVisibility(View.VISIBLE);
				showSpotlightGallery();
				break;
			case 2237://没有推荐用户
				spotLayout.setVisibility(View.GONE);
				spotText.setVisibility(View.GONE);
				break;
			case 2240:
				Intent intent = new Intent(OtherInfoAct.this,MyPicAct.class);
				startActivity(intent);
				break;
			case 2239:
				startActivity(new Intent(OtherInfoAct.this, AvatarManagerAct.class));
				break;
			case 2216://打招呼或者索要联系方式达到上限
				int greetType = msg.arg1;
				if (3 == greetType) {
					showToast("索要次数已用完，请开通私信包月。");
				} else {
				showCallLimitDialog();
				}
				break;
			case 2241://发私信达到上限
				showVipHint();
				break;
			case 2218://喜欢达到上限
				// Shows the same dialogs as the local check in onFollowClicked, here for the case
				// where the server refused the follow with 201.
				if (AppConfig.vipLevel == 2) {
					showCancelableDialog("提示", "已达到VIP喜欢300位最高上限，您可以取消部分喜欢对象。", "确定", new ConfirmCallback() {
						
						@Override
						public void onResult(boolean isOK) {
							startActivity(new Intent(OtherInfoAct.this, FavorAct.class));
						}
					});				
				} else {
					showLimitDialog();
				}
				break;
			default:
				break;
			}
		}
	}
}
