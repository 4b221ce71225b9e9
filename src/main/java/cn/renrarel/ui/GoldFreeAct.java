/*
 * Runs the free-gold page, where each task pays gold once. A tap checks the task's precondition in
 * AppConfig and its claimed flag in AppSettings. Depending on that check, it opens the screen that
 * fulfils the task, shows a toast, or calls requestReward with a task code (2 phone, 3 ID, 4
 * education, 5 avatar, 6 details, 7 photos, 8 daily). RewardCallback records a 200 answer with
 * setGoldClaimed(type) and redraws the labels. refreshClaimStates also runs on every onResume,
 * after the photo list is reloaded, and on GoldListener's user-change call while the listener is
 * registered between onCreate and onDestroy.
 */
package cn.renrarel.ui;

import cn.renrarel.ui.me.MyDetailAct;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.UserListener;
import cn.renrarel.b.RewardLoader;
import cn.renrarel.db.PicInfo;
import cn.renrarel.db.RecordRepository;
import cn.renrarel.util.DataUtil;

import java.util.ArrayList;

import d.NetRequest;

public class GoldFreeAct extends BaseAct implements View.OnClickListener {

	RewardReceiver receiver;
	AppSettings appContext;
	private UserListener gl = new GoldListener(this);
	private RewardLoader rewardLoader;
	private TextView tvTitle;
	private TextView portraitTV;
	private TextView tvPhone;
	/**
	 * Both are reloaded from RecordRepository in every onResume; size gates the photo task, which
	 * needs at least three photos.
	 */
	private ArrayList<PicInfo> list;
	private int size;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gold_free);
		this.receiver = new RewardReceiver(this);
		this.appContext = AppSettings.getInstance();

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.tv_gold_oneKey).setOnClickListener(this);
		findViewById(R.id.tv_gold_uploadAvatar).setOnClickListener(this);
		findViewById(R.id.tv_gold_uploadPhoto).setOnClickListener(this);
		findViewById(R.id.tv_gold_isAuthPhone).setOnClickListener(this);
		findViewById(R.id.tv_gold_isAuthID).setOnClickListener(this);
		findViewById(R.id.tv_gold_isAuthEDU).setOnClickListener(this);
		findViewById(R.id.tv_gold_readPricy).setOnClickListener(this);
		this.tvTitle = (TextView) findViewById(R.id.tv_title);
		this.portraitTV = (TextView) findViewById(R.id.tv_gold_uploadPortraitStatus);
		this.tvTitle.setText("免费领金币");
		this.tvPhone = (TextView) findViewById(R.id.tv_gold_oneKeyStatus);

		// Paired with removeListener in onDestroy, so the listener is registered only while the
		// page exists.
		AppConfig.addListener(this.gl);

	}

	protected void onDestroy() {
		super.onDestroy();
		AppConfig.removeListener(this.gl);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_gold_isAuthPhone:
			// Status 0 opens the phone-binding screen with an empty number, status 1 claims or
			// reports a claim already made, and any other value does nothing.
			if (AppConfig.phoneNumStat == 0) {
				Intent i = new Intent(this, BindingPhoneAct.class);
				i.putExtra("phonenum", "");
				startActivity(i);
			} else if (AppConfig.phoneNumStat == 1) {
				if ((appContext.isPhoneGoldClaimed()))
					showToast("已经领取过了");
				else
					requestReward(2);
			}
			break;
		case R.id.tv_gold_uploadAvatar:
			// Without an avatar the user is sent to AvatarManagerAct. With one, the reward is
			// requested only for a guest or when no newAvatar is pending; a non-guest with a
			// pending newAvatar is told to wait for its review.
			if (AppConfig.hasAvatar()) {
				if ((AppConfig.isGuest || TextUtils.isEmpty(AppConfig.newAvatar))) {
					if ((appContext.isAvatarGoldClaimed() != true)) {
						requestReward(5);
					} else {
						showToast("已经领取过了");
					}
				} else {
					showToast("等待头像审核通过即可得到金币");
				}
			} else {
				startActivity(new Intent(this, AvatarManagerAct.class));
			}
			break;
		case R.id.tv_gold_oneKey:
			// The daily task is compared with today's date, so it can be claimed once per calendar
			// day.
			if (DataUtil.isToday(appContext.getDailyClaimTime()))
				showToast("已经领取过了");
			else
				requestReward(8);
			break;
		case R.id.tv_gold_isAuthID:
			// The ID and education tasks share handleReward, which takes the status, the
			// certification screen, the claimed flag and the reward code.
			handleReward(

					AppConfig.idCardStatus, CertificationIDcardAct.class,

					appContext.isIdGoldClaimed(), 3);
			break;
		case R.id.tv_gold_readPricy:
			// Incomplete profile details send the user to MyDetailAct before this task can be
			// claimed.
			if (AppConfig.isDetailIncomplete()) {
				startActivity(new Intent(this, MyDetailAct.class));
			} else {
				if (!appContext.isDetailGoldClaimed())
					requestReward(6);
				else
					showToast("已经领取过了");
			}
			break;
		case R.id.tv_gold_isAuthEDU:
			handleReward(

					AppConfig.eduStatus, CertificationEduAct.class,

					appContext.isEduGoldClaimed(), 4);
			break;
		case R.id.tv_gold_uploadPhoto:
			claimGold();
		}

	}

	/**
	 * A label is redrawn only while its task is eligible; the labels of other tasks keep their
	 * layout defaults. -16777216 is 0xFF000000 (opaque black), and a background of 0 is
	 * transparent.
	 */
	final void refreshClaimStates() {
		((TextView) findViewById(R.id.tv_gold_userGoldNum)).setText("我的金币 "
				+ AppConfig.goldCoins);

		if (AppConfig.hasAvatar()) {
			if ((appContext.isAvatarGoldClaimed())) {

				portraitTV.setText("已领取");
				portraitTV.setTextColor(-16777216);
				portraitTV.setBackgroundColor(0);
			} else {

				portraitTV.setText("  领取  ");
				portraitTV.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);
			}

		}

		// The photo label changes only once at least three photos are stored.
		if (this.size >= 3) {
			TextView photoTV = (TextView) findViewById(R.id.tv_gold_uploadPhotoStatus);

			if (this.appContext.isPhotoGoldClaimed()) {

				photoTV.setText("已领取");
				photoTV.setTextColor(-16777216);
				photoTV.setBackgroundColor(0);

			} else {
				photoTV.setText("  领取  ");
				photoTV
						.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);

			}
		}

		if (!AppConfig.isDetailIncomplete()) {

			TextView tvApply = (TextView) findViewById(R.id.tv_gold_applyStatus);
			if (this.appContext.isDetailGoldClaimed()) {
				
				tvApply.setText("已领取");
				tvApply.setTextColor(-16777216);
				tvApply.setBackgroundColor(0);
			} else {
				tvApply.setText("  领取  ");
				tvApply
						.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);
			}
		}

		// Status 3 is certified, matching the code in handleReward.
		if (AppConfig.eduStatus == 3) {

			TextView tvApply = (TextView) findViewById(R.id.tv_gold_isAuthStatus_EDU);

			if (this.appContext.isEduGoldClaimed()) {
			
				tvApply.setText("已领取");
				tvApply.setTextColor(-16777216);
				tvApply.setBackgroundColor(0);
			} else {
				tvApply.setText("  领取  ");
				tvApply.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);
			}
		}

		if (AppConfig.phoneNumStat == 1) {

			TextView tvBinding = (TextView) findViewById(R.id.tv_gold_isAuthStatus);
			if (this.appContext.isPhoneGoldClaimed()) {
				
				tvBinding.setText("已领取");
				tvBinding.setTextColor(-16777216);
				tvBinding.setBackgroundColor(0);
			} else {
				tvBinding.setText("  领取  ");
				tvBinding.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);
			}
		}

		if (AppConfig.idCardStatus == 3) {
			TextView tvBinding = (TextView) findViewById(R.id.tv_gold_isAuthStatus_ID);

			if (this.appContext.isIdGoldClaimed()) {
			
				tvBinding.setText("已领取");
				tvBinding.setTextColor(-16777216);
				tvBinding.setBackgroundColor(0);
			} else {
				tvBinding.setText("  领取  ");
				tvBinding.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);
			}
		}

		// The daily label is the only one redrawn on every call, because its state depends on the
		// date.
		if (DataUtil.isToday(this.appContext.getDailyClaimTime())) {
			this.tvPhone.setText("已领取");
			this.tvPhone.setTextColor(-16777216);
			this.tvPhone.setBackgroundColor(0);
		} else {
			this.tvPhone.setText("  领取  ");
			this.tvPhone.setBackgroundResource(R.drawable.c1_b_bt_login_getsms);
			
		}

	}

	private void requestReward(int type) {
		// Each call builds a new loader. The type goes both to the loader and to its callback, so
		// a success marks the same task that was requested.
		this.rewardLoader = new RewardLoader(this);
		this.rewardLoader.setType(type);
		this.rewardLoader.setListener(new RewardCallback(this, type));
		this.rewardLoader.start();
	}

	// status: 1 not yet certified, 2 under review, 3 certified
	private void handleReward(int type, Class<?> certifi, boolean get, int code) {
		switch (type) {
		// Status 0 does nothing.
		case 0:
			break;
		case 1:
			startActivity(new Intent(this, certifi));
			break;
		case 2:
			showToast("等待审核通过即可得到金币");

			break;
		case 3:
			if (!get) {
				requestReward(code);
			} else {
				showToast("已经领取过了");
			}
			break;

		}
	}

	private void claimGold() {
		if (this.appContext.isPhotoGoldClaimed()) {
			showToast("已经领取过了");
		} else {
			// The reward needs at least three photos, and the first three must each have status 2.
			// Example: statuses [2,2,1] show the review toast at i=2. With fewer than three
			// photos, MyPicAct opens to upload more.
			if (this.size >= 3) {
				// all of the first three photos must have passed review
				for (int i = 0; i < 3; i++) {
					if (((PicInfo) this.list.get(i)).status != 2) {
						showToast("图片审核中");
						return;
					}
				}

				requestReward(7);
			} else {
				startActivity(new Intent(this, MyPicAct.class));
			}

		}

	}

	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume, so returning from MyPicAct updates size before the labels are
		// drawn.
		this.list = RecordRepository.query(this);
		
		this.size = this.list.size();
			
		refreshClaimStates();
	}


	/** Tells the page that a reward came in: the claim labels are shown again. */
	static class RewardReceiver extends BroadcastReceiver {
		private final GoldFreeAct act;

		RewardReceiver(GoldFreeAct act) {
			this.act = act;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			act.refreshClaimStates();
		}
	}

	/** The profile was loaded again (the gold, the avatar, the certifications): the labels follow it. */
	static class GoldListener implements UserListener {
		private final GoldFreeAct act;

		GoldListener(GoldFreeAct act) {
			this.act = act;
		}

		@Override
		public void onUserChanged() {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Skipped before the first onResume has loaded list, and while the page is
					// finishing.
					if (act.list != null && !act.isFinishing()) act.refreshClaimStates();
				}
			});
		}
	}

	/** A reward's answer: 200 marks the task claimed and loads the gold again; any other code is a refusal. */
	static class RewardCallback implements NetRequest.RequestListener {
		private final GoldFreeAct act;
		private final int type;

		RewardCallback(GoldFreeAct act, int type) {
			this.act = act;
			this.type = type;
		}

		@Override
		public void onSuccess(final NetRequest request) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only code 200 counts as a claim; any other code falls through to the failure
					// toast.
					if (request.getResponse().getCode() == 200) {
						act.appContext.setGoldClaimed(type);
						((BaseApplication) act.getApplicationContext()).refreshMyInfo();
						act.refreshClaimStates();
					} else {
						act.showToast("领取失败");
					}
				}
			});
		}

		@Override
		public void onFailure(NetRequest request) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					act.showToast("领取失败");
				}
			});
		}
	}
}
