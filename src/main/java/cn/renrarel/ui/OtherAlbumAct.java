/*
 * Shows a swipeable full-screen photo album in one of two modes set by the "view_type" extra. Mode
 * 2 is the owner's own album, where photos can be deleted. Mode 1 browses another user's photos,
 * with a name, age and height panel, a greeting button and a visitor report. onCreate reads the
 * extras, clamps the start index and attaches MyAlbumAdapter over photoList, then calls
 * onPageSelected once so the arrows and right button match the first page. Delete and greeting
 * callbacks post numbered messages to AlbumHandler, which shows toasts and dialogs, rebuilds the
 * pager or finishes. photoList, index and viewType are shared by the activity, the handler and the
 * adapter.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ReportVisitorSvc;
import cn.renrarel.db.ChatCacheDb;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.CoverInfo;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ds.PhotoInfo;

import d.HelloRequest;
import d.HttpRequest;
import d.ApiResponse2;
import d.PhotoDeleteRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;

import o.DateUtil;
import p.Logger;

/**
 * The activity is its own page, click and touch listener, so page changes, button taps and taps on
 * the pager all arrive in the methods below.
 */
public class OtherAlbumAct extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,View.OnTouchListener{
	private RelativeLayout titleBar;
	private ViewPager viewPager;
	private Button rightButton;
	private TextView titleText;
	/**
	 * viewType 2 means the owner's album and 1 another user's. index is the current page, and
	 * onPageSelected keeps it in step with the pager.
	 */
	private int uid,viewType,index;
	private String nickname;
	private AlbumHandler handler;
	private PhotoDeleteRequest deleteTask;
	private ArrayList<PhotoInfo> photoList;
	private ProgressBar progressBar;
	private ImageView leftArrow;//左侧箭头
	private ImageView rightArrow;//右侧箭头
	private BaseAct baseAct = new BaseAct();
	private boolean photoDeleted;//图片有没有删除
	/**
	 * Becomes true in onCreate only for a gender-0 viewer, a cover filter flag of 0 and no cached
	 * chat with uid. For viewType 1 it hides the right button.
	 */
	private boolean msgFiltered = false;
	private BriefInfo userInfo;
	/**
	 * Pager touch positions on press and release. A release within 10 px of the press counts as a
	 * tap.
	 */
	float touchDownX = 0,touchUpX = 0;
	private HelloRequest helloTask;
	private Toast toast;
	private AlertDialog dialog;
	private Button sendGiftButton;
	private Button helloButton;
	/**
	 * Comes from the "moreTenSeconds" extra. When it is true, no visitor report is started.
	 */
	private boolean moreThanTenSeconds;
	
	/**
	 * Cancels any toast still showing before making the new one, so rapid calls replace the
	 * message instead of queueing behind it.
	 */
	private void toast(String txt) {
		if(toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
		// A text toast has no view of its own from Android 11 (API 30) on.
		if (toast.getView() != null) {
		TextView toastView = (TextView)((ViewGroup) toast.getView()).getChildAt(0);
		toastView.setTextSize(22);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_otheralbum);
		initStatusBar();
		handler = new AlbumHandler();
		
		Intent intent = getIntent();
		viewType = 1;
		if(intent != null) {
			uid = intent.getIntExtra("uid", -9999999);
			index = intent.getIntExtra("index",0);
			photoList = intent.getParcelableArrayListExtra("list");
			nickname = intent.getStringExtra("nickname");
			userInfo = intent.getParcelableExtra("user_info");
			viewType = intent.getIntExtra("view_type", 1);
			moreThanTenSeconds = intent.getBooleanExtra("moreTenSeconds", false);
		}
		
		// Clamps index into 0..size-1. With 4 photos, an index of 7 becomes 3 and -2 becomes 0. A
		// missing or empty list leaves index as passed.
		if(photoList != null && photoList.size() > 0) {
			index = Math.min(Math.max(index, 0),photoList.size() - 1);
		}
		
		titleBar = (RelativeLayout)findViewById(R.id.rl_title);
		titleText = (TextView)findViewById(R.id.tv_title);
		progressBar = (ProgressBar)findViewById(R.id.pb_otherablum_viewpager);
		Button leftButton = (Button)findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button)findViewById(R.id.btn_right);
		rightButton.setOnClickListener(this);
		// The tag carries viewType to onClick, which deletes only when it is 2.
		rightButton.setTag(viewType);
		leftArrow = (ImageView)findViewById(R.id.iv_left_arrow);
		rightArrow = (ImageView)findViewById(R.id.iv_right_arrow);
		sendGiftButton = (Button) findViewById(R.id.otheralbum_send_gift);
		sendGiftButton.setOnClickListener(this);
		helloButton = (Button) findViewById(R.id.otheralbum_hello);
		helloButton.setOnClickListener(this);
		
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);
		
		if(viewType == 2) {//自己看自己的相册
			rightButton.setText("删除");
			titleText.setText("我的相册");
			helloButton.setVisibility(View.GONE);
		} else {//看别人的相册
			helloButton.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(nickname)) {
				// The fallback name depends on the viewer's own AppConfig.gender: 1 gives 女士 and
				// any other value gives 男士.
				nickname = AppConfig.gender == 1 ? "女士" : "男士";
			}
			titleText.setVisibility(View.GONE);
			//标记访问记录
			if (moreThanTenSeconds == false) {
				Logger.info("OtherAlbumAct", "visitor report uid  = " + uid);
				Intent reportVisitorIntent = new Intent(this,ReportVisitorSvc.class);
				reportVisitorIntent.putExtra("uid", uid);
				startService(reportVisitorIntent);
			}
		}
	
		viewPager = (ViewPager)findViewById(R.id.viewPager_OtherAlbum);
		MyAlbumAdapter myAlbumAdapter = new MyAlbumAdapter(getSupportFragmentManager());
		viewPager.setAdapter(myAlbumAdapter);
		viewPager.setCurrentItem(index); 
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);

		CoverInfo info = AppConfig2.getInstance().getCoverInfo();
		// getCoverInfo is read without a null check.
		if(AppConfig.gender == 0 && info.getFmMsgFilterEnable() == 0) {
			if(!ChatCacheDb.hasChatted(this, AppConfig.myUid, uid)) {//没有私信过
				msgFiltered = true;
			}
		}
		
		TextView nikeNameTextView = (TextView) findViewById(R.id.otheralbum_nikename);
		TextView ageTextView = (TextView) findViewById(R.id.otheralbum_age);
		TextView heightTextView = (TextView) findViewById(R.id.otheralbum_height);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.otheralbum_rl_bigphonebg);
		// Only viewType 1 fills the name, height and age panel from the "user_info" extra; any
		// other type hides the panel.
		if (viewType == 1) {
			nikeNameTextView.setText(nickname);
			heightTextView.setText(String.valueOf(userInfo.height)+"cm");
			ageTextView.setText(String.valueOf(userInfo.age) + "岁");
		} else {
			linearLayout.setVisibility(View.GONE);
		}
		// The page listener was attached after setCurrentItem, so the starting page is announced
		// here by hand to set the arrows, title and right button.
		onPageSelected(index);
	}

	/**
	 * Runs after a successful delete. Setting a new adapter makes the pager rebuild every page
	 * from the shortened photoList.
	 */
	void refreshAlbum() {
		MyAlbumAdapter myAlbumAdapter = new MyAlbumAdapter(getSupportFragmentManager());
		viewPager.setAdapter(myAlbumAdapter);
		// Steps index back one, with a floor of 0, after a removal, and shows that photo. Deleting
		// at 3 gives 2; deleting at 0 stays 0.
		index = index - 1 >= 0 ? index - 1 : 0;
		viewPager.setCurrentItem(index, false);
		onPageSelected(index);
	}
	
	/**
	 * On API 19 and up, shows the ll_bar spacer and gives it the status bar height so the title
	 * bar starts below the status bar.
	 */
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout llBar = (LinearLayout) findViewById(R.id.ll_bar);
			llBar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBar.getLayoutParams(); 
			params.height = statusBarHeight;
			llBar.setLayoutParams(params);
		}
	}
	
	@TargetApi(19)
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> cls = Class.forName("com.android.internal.R$dimen");
			Object obj = cls.newInstance();
			Field field = cls.getField("status_bar_height");
			int temp = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only page selection matters here; both scroll callbacks are left empty.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				goBack();
				break;
			case R.id.btn_right:
				if((Integer)v.getTag() == 2) {
					deletePhoto();
				}
				break;
			case R.id.otheralbum_hello:
				String date = MailDao.getLastSentTime(this, AppConfig.myUid, uid, 2);
				// 一天之内只能打一次招呼
				if(MailDao.hasRecentGreeting(this, AppConfig.myUid, uid)) { 
					if(DateUtil.isWithinDays(DateUtil.parseTime(date))) { // 已经打过招呼，且在一天之内
						Logger.debug("OtherAlbumAct", "==================TIME" + date);
						handler.sendEmptyMessage(2117);
					} else { // 距上次打招呼已超过一天
						sendHello(uid, "[打招呼] 很想认识您，期待回复。", 2);
					}
				} else {
					sendHello(uid, "[打招呼] 很想认识您，期待回复。", 2);
				}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String date = MailDao.getLastSentTime(this, AppConfig.myUid, uid, 2);
		// 一天之内已打过招呼时显示已打招呼状态
		if(MailDao.hasRecentGreeting(this, AppConfig.myUid, uid)) { 
			if(DateUtil.isWithinDays(DateUtil.parseTime(date))) { // 已经打过招呼，且在一天之内
				Logger.debug("OtherAlbumAct", "==================TIME" + date);
				helloButton.setBackgroundResource(R.drawable.btn_search_hello_selected);
			}
		}
	}
	
	/**
	 * Cancels any pending greeting request before starting a new one. Success code 201 posts 2116
	 * with the type. Any other success code stores a sent MailItem locally and posts 2113.
	 * Failures are ignored.
	 */
	private void sendHello(final int contact, final String content, final int type) {
		if(helloTask != null) {
			helloTask.cancel();
		}
		helloTask = new HelloRequest(this);
		helloTask.setParams(uid, content, type);
		helloTask.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest httpRequest) {
				if(((d.NetRequest) httpRequest).getResponse().getCode() == 201) {
					Message msg = handler.obtainMessage(2116, type, 0);
					handler.sendMessage(msg);
				} else {
					// The message id is the current time in whole seconds, so 5500 ms becomes 5.
					int msgid = (int)(System.currentTimeMillis() / 1000);
					MailItem mi = new MailItem();
					mi.myid = AppConfig.myUid;
					mi.msgid = msgid;
					mi.contact = contact;
					mi.sender = 1;
					mi.read = 1;
					mi.lock = 0;
					mi.type = type;
					mi.content = content;
					mi.date = DateUtil.now();
					ArrayList<MailItem> list = new ArrayList<MailItem>();
					list.add(mi);
					// Saving the item locally is what lets MailDao.hasRecentGreeting and
					// getLastSentTime see this greeting on the next tap or resume.
					MailDao.save(OtherAlbumAct.this, list);
					Message msg = handler.obtainMessage(2113, type, 0);
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(HttpRequest httpRequest) {

			}
		});
		helloTask.start();
	}

	/**
	 * Gender 0 and other viewers get different wording, and both see the same subscription dialog.
	 */
	private void showHelloLimitDialog() {
		if(AppConfig.gender == 0) {
			showMailServiceDialog("您当天的免费打招呼次数已用完，马上免费开通私信包月吧！");
		} else {
			showMailServiceDialog("您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。");
		}
	}
	
	/**
	 * The positive button, labelled 取消, only dismisses. The negative button, 开通, dismisses and
	 * opens NewMemSerMailAct. The dialog is kept in a field so these listeners can dismiss it.
	 */
	private void showMailServiceDialog(String message) {
		dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("开通私信包月")
		.setMessage(message)
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int i) {
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		}).setNegativeButton("开通", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int i) {
				dialog.dismiss();
				OtherAlbumAct.this.startActivity(new Intent(OtherAlbumAct.this,NewMemSerMailAct.class));
			}
		}).show();
	}
	
	/**
	 * Does nothing without photos. The page and photo id are captured before the request, so the
	 * entry removed is the one that was showing when delete was tapped, even if the user swipes
	 * meanwhile.
	 */
	private void deletePhoto() {
		if(index < 0 || photoList == null || photoList.size() == 0) {
			return;
		}

		final int position = index, id = photoList.get(index).id;
		
		if(deleteTask != null) {
			deleteTask.cancel();
		}
		
		deleteTask = new PhotoDeleteRequest(this);
		deleteTask.setParams(id);
		deleteTask.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onSuccess(HttpRequest httpRequest) {
				ApiResponse2 ret = (ApiResponse2) httpRequest.getResponse();
				// Only code 200 removes the photo, sets photoDeleted for goBack's result and posts
				// 2111. Other codes and failures leave the album as it is.
				if(200 == ret.getCode()) {
					photoDeleted = true;
					if(photoList != null && photoList.size() != 0) {
						photoList.remove(position);
					}
					handler.sendEmptyMessage(2111);
				}
			}
			@Override
			public void onFailure(HttpRequest httpRequest) {

			}
		});
		deleteTask.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				Logger.debug("OtherAlbumAct","onTouch ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.debug("OtherAlbumAct","onTouch ACTION_MOVE x = " + event.getX());
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = event.getX();
				Logger.debug("OtherAlbumAct","onTouch ACTION_UP x2-x1 = " + (touchUpX-touchDownX));
				if(Math.abs(touchUpX-touchDownX) <= 10) {
					if(titleBar.getVisibility() == View.VISIBLE) {
						// clearAnimation stops a slide that is still running, so a quick second
						// tap starts the opposite slide at once.
						titleBar.clearAnimation();
						Animation topOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
						topOutAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Visibility changes only when the animation ends, so the bar
								// stays visible while it slides out.
								titleBar.setVisibility(View.GONE);
							}
						});
						titleBar.startAnimation(topOutAnim);
					} else {
						titleBar.clearAnimation();
						Animation topInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
						topInAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								titleBar.setVisibility(View.VISIBLE);
							}
						});
						titleBar.startAnimation(topInAnim);
					}
				}
				break;
		
		}
		// Returns the activity's onTouchEvent result; when that is false, the pager still handles
		// the event and can swipe.
		return super.onTouchEvent(event);
	}
	

	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * In owner mode, returns RESULT_OK with is_refresh saying whether any photo was deleted.
	 * Browse mode finishes without setting a result.
	 */
	private void goBack() {
		if(viewType == 2) {
			Intent i = new Intent();
			i.putExtra("is_refresh", photoDeleted);
			setResult(Activity.RESULT_OK, i);
		}
		finish();
	}

	@Override
	public void onPageSelected(int index) {
		this.index = index;
		if(index == 0 || photoList.size() == 0) {
			leftArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
		}
		
		if(index == photoList.size() - 1|| photoList.size() == 0) {
			rightArrow.setVisibility(View.GONE);
		} else {
			rightArrow.setVisibility(View.VISIBLE);
		}
		
		// Owner mode always hides both arrows and shows the title. Browse mode shows a counter, so
		// page 1 of 5 reads 2/5.
		if(viewType == 2) {
			titleText.setVisibility(View.VISIBLE);
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			titleText.setText("我的相册");
			rightButton.setText("删除");
		} else {
			titleText.setVisibility(View.GONE);
			if(index == photoList.size()) {
				rightButton.setText(String.valueOf(0) + "/" + String.valueOf(photoList.size()));
			} else {
				rightButton.setText(String.valueOf(index + 1) + "/" + String.valueOf(photoList.size()));
			}
		}
		
		// Owner mode shows the right button when the photo's status is 2 and otherwise leaves its
		// visibility unchanged. Browse mode hides it when msgFiltered is set, and other types hide
		// it. An empty list skips this step.
		if(photoList != null && photoList.size() != 0) {
			if(viewType == 2) {
				if(photoList.get(index).status == 2) {
					rightButton.setVisibility(View.VISIBLE);
				}
			} else if(viewType == 1) {
				rightButton.setVisibility(msgFiltered ? View.GONE : View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class AlbumHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2111:
				// If the last photo was removed, the activity closes, returning its result first
				// in owner mode; otherwise the pager is rebuilt.
				if(photoList == null || photoList.size() == 0) {
					if(viewType == 2) {
						Intent i = new Intent();
						i.putExtra("is_refresh", photoDeleted);
						setResult(Activity.RESULT_OK, i);
					}
					OtherAlbumAct.this.finish();
				} else {
					refreshAlbum();
				}
				break;

			case 2117:
				toast("对不起，每天只能给对方打一次招呼。");
				break;
				
			case 2113:
				int type = msg.arg1;
				// A missing nickname gets a gender-based default before the toast is built. Type
				// 1, type 2 and any other type each get their own wording.
				if(TextUtils.isEmpty(userInfo.nickname)) {
					userInfo.nickname = AppConfig.gender == 0 ? "男士" : "女士";
				}
				String message  = "";
				if(type == 1) {
					message = "已经向"+userInfo.nickname+"索要了联系方式,请耐心等待回复";
				} else if (type == 2) {
					message = "和"+userInfo.nickname+"打了个招呼,请耐心等待回复!";
				} else {
					message = "已经向"+userInfo.nickname+"索取更多照片,请耐心等待回复";
				}
				toast(message);
				helloButton.setBackgroundResource(R.drawable.btn_search_hello_selected);
				break;
			case 2116:
				int msgType = msg.arg1;
				// Type 3 gets a plain toast; any other type, greetings included, gets the
				// subscription dialog.
				if (3 == msgType) {
					baseAct.showToast("索要次数已用完，请开通私信包月。");
				} else {
					showHelloLimitDialog();
				}
				break;
			case 2114:
				// 2114 takes a string from msg.obj, hides the progress bar and opens an SMS
				// compose view with no recipient and a gender-dependent body.
				progressBar.setVisibility(View.INVISIBLE);
				String number = (String) msg.obj;
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
				// 完整的短信内容
				if(AppConfig.gender == 1) {
					sendIntent.putExtra("sms_body", "这个美女是您的菜"+number);
				} else {
					sendIntent.putExtra("sms_body", "这个帅哥是您的菜"+number);
				}
				startActivity(sendIntent);
				break;
			case 2115:
				progressBar.setVisibility(View.INVISIBLE);
				baseAct.showToast("转发失败");
			}
		}
	}
	
	/**
	 * The state-saving pager adapter lets off-screen photo fragments be destroyed with only their
	 * state kept. getCount returns 0 for a null list.
	 */
	public class MyAlbumAdapter extends FragmentStatePagerAdapter {
		public MyAlbumAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is built from the photo at that position, the current mode and the total
			// count.
			return FragmentOtherAlbum.newInstance(photoList.get(position).photo,viewType,photoList.size());
		}

		@Override
		public int getCount() {
			return photoList == null ? 0 : photoList.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

}
