/*
 * Shows the day's recommended users in a 3×3 grid, nine per page, with up and down paging. A
 * greeting request tied to the list's token can be sent, after which the screen returns to the
 * main activity. Network callbacks only post message codes to RecommendHandler, and it makes every
 * visible change. allRecommends holds the sorted full list, pageItems holds the slice for
 * pageIndex, and the adapter reads pageItems. onCreate also binds the push registration id. When
 * the free-recommendation flag is "1", a dialog collects a sex choice and submits it to obtain a
 * server token.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.db.RecommendUser;
import cn.renrarel.ui.widget.FreeServiceDialog;

import com.squareup.picasso.Picasso;

import d.ApiResponse2;
import d.NetRequest;
import d.PushRegisterRequest;
import d.RecommendListRequest;
import d.RecommendListResponse;
import d.SayHelloRequest;

import config.ConfigResponse;
import config.ConfigTask;

import util.AvatarTransform;
import util.DateUtil;

import p.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InitRecommendAct extends BaseAct implements View.OnClickListener {

	/**
	 * Named message codes; the list request also posts raw codes 0 (users loaded), 2 (empty list)
	 * and 3 (request failed), handled in RecommendHandler.
	 */
	private static final int WHAT_SHOW_LOADING = 4;
	private static final int WHAT_HIDE_LOADING = 5;
	private static final int WHAT_SENDHELLOLSUCCESS = 6;
	private static final int WHAT_FAIL = 7;
	private static final int WHAT_UPDATE_PAGER_BUTTON = 8;
	private static final int WHAT_SERVERRESULT_SUCCESS = 9;
	private static final int WHAT_SERVER_REGISTER_SUCCESS = 10;
	private static final int WHAT_SERVER_REGISTER_FAILED = 11;

	private Button downPageButton;
	private Button upPageButton;
	/**
	 * Every user from the list response, sorted; pageItems is rebuilt from this on each page
	 * change.
	 */
	private ArrayList<RecommendUser> allRecommends = new ArrayList<RecommendUser>();
	private ArrayList<RecommendUser> pageItems = new ArrayList<RecommendUser>();
	private ProgressBar loadingBar;
	private int pendingCount = 0;
	private RecommendAdapter adapter;
	private Button helloButton = null;
	/**
	 * Token from the list response, sent back with every SayHelloRequest.
	 */
	private String recommendToken;
	private SayHelloRequest mSendReq;
	private ConfigTask updateSexRequest;
	
	private RecommendListRequest recommendRequest;

	private FreeServiceDialog freeServiceDialog;
	
	private PushRegisterRequest registerRequest;
	
	private String serverToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_initrcm);
		// On API 19 and above, the placeholder bar ll_bar is shown with the status bar's height so
		// content sits below it; if the height lookup fails the bar gets height 0.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);
			int statusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_bar
					.getLayoutParams();
			params.height = statusHeight;
			ll_bar.setLayoutParams(params);
		}
		// Records when the recommendation screen was shown, in AppConfig2.
		AppConfig2.getInstance().setRecommendShownTime(System.currentTimeMillis());

		// The handler must exist before loadRecommendList and the pager-button message below,
		// since both post to it.
		handler = new RecommendHandler();
		loadingBar = (ProgressBar) findViewById(R.id.user_guide_pb_loading);
		recommendGrid = (GridView) findViewById(R.id.user_guide_gv);
		adapter = new RecommendAdapter(this);

		findViewById(R.id.btn_tip).setOnClickListener(this);
		upPageButton = (Button) findViewById(R.id.up_page_btn);
		downPageButton = (Button) findViewById(R.id.down_page_btn);
		upPageButton.setOnClickListener(this);
		downPageButton.setOnClickListener(this);
		helloButton = (Button) findViewById(R.id.user_guide_btn_hello);
		helloButton.setOnClickListener(this);
		loadRecommendList();
		// With pageIndex 0 this greys and disables the up button and leaves down clickable.
		handler.sendEmptyMessage(WHAT_UPDATE_PAGER_BUTTON);
		
		bindRegistrationId();
	}

	/**
	 * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
	 * pixels; any failure is caught and 0 is returned.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			resourceId = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	private void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	private void loadRecommendList() {
		handler.sendEmptyMessage(WHAT_SHOW_LOADING);
		// Cancelling a previous request keeps only the newest list callback posting results.
		if(recommendRequest != null){
			recommendRequest.cancel();
		}
		recommendRequest = new RecommendListRequest(this);
		recommendRequest.setListener(new NetRequest.RequestListener() {
			
			@Override
			public void onFinished(NetRequest request) {
				handler.sendEmptyMessage(WHAT_HIDE_LOADING);
				RecommendListResponse response = (RecommendListResponse) request.getResponse();
				// Code 200 means success; users are sorted with a RecommendUser instance as the
				// Comparator before being stored.
				if (response.getCode() == 200) {

					List<RecommendUser> updateUserList = response.getUsers();

					Collections.sort(updateUserList, new RecommendUser());

					recommendToken = response.getToken();

					// A non-empty list is appended and code 0 renders the first page; an empty one
					// posts 2, which shows a toast and leaves the screen.
					if (updateUserList != null && updateUserList.size() > 0) {
						allRecommends.addAll(updateUserList);
						handler.sendEmptyMessage(0);
					} else {
						Logger.log("InitRecommendAct",
								"onResponse userguide data empty");
						handler.sendEmptyMessage(2);
					}

				} else {
					Logger.log("InitRecommendAct",
							"onResponse userguide update commend info [failed]");
					// Any non-200 code posts 3, the "failed to fetch" path that also leaves the
					// screen.
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onError(NetRequest request) {
				Logger.log("InitRecommendAct", "onResponseError userguide");
				handler.sendEmptyMessage(WHAT_HIDE_LOADING);
				Logger.log("InitRecommendAct", "update commend info [failed]");
				handler.sendEmptyMessage(3);
			}
		});

		recommendRequest.execute();
	}

	/**
	 * isHello is true from the hello button and false from the close button; both send
	 * recommendToken with the flag.
	 */
	private void sendSayHello(boolean isHello) {
		if(mSendReq != null){
			mSendReq.cancel();
		}
		handler.sendEmptyMessage(WHAT_SHOW_LOADING);
		mSendReq = new SayHelloRequest(this);
		mSendReq.setParams(recommendToken, isHello);
		mSendReq.setListener(new NetRequest.RequestListener() {

			@Override
			public void onError(NetRequest request) {
				Logger.log("InitRecommendAct", "mSendReq onResponseError [failed]");
				handler.sendEmptyMessage(WHAT_FAIL);
			}

			@Override
			public void onFinished(NetRequest netRequest) {
				Logger.log("InitRecommendAct","request.getResponse().getCode(): " + netRequest.getResponse().getCode());
				// Success posts WHAT_SENDHELLOLSUCCESS, which closes the screen one second later;
				// any other code re-enables the button.
				if (netRequest.getResponse().getCode() == 200) {
						handler.sendEmptyMessage(WHAT_SENDHELLOLSUCCESS);
				} else {
					handler.sendEmptyMessage(WHAT_FAIL);
				}
			}
		});
		mSendReq.execute();
	}

	/**
	 * Ceiling division by page size (columnCount × rowCount = 9): 10 users give 10 % 9 = 1, so 10
	 * / 9 + 1 = 2 pages; 18 users give exactly 2.
	 */
	private int countPages(List<RecommendUser> userInfos) {
		if (null == userInfos || userInfos.size() == 0) {
			return 0;
		}

		int userNum = userInfos.size();

		return userNum % (columnCount * rowCount) == 0 ? userNum / (columnCount * rowCount) : userNum / (columnCount * rowCount)+1;
	}

	public void showCurrentPage() {
		if (null == allRecommends || allRecommends.size() == 0) {
			return;
		}
		if (pageItems.size() > 0) {
			pageItems.clear();
		}

		// Copies the slice for pageIndex, capping the end at the list size: with 10 users and
		// pageIndex 1 this is subList(9, min(18, 10)) = one user.
		pageItems
				.addAll(allRecommends.subList(pageIndex * (columnCount
						* rowCount), columnCount * rowCount * (pageIndex + 1) > allRecommends.size() ? allRecommends.size() : columnCount * rowCount * (pageIndex + 1)));

		if (null != recommendGrid) {
			// Re-setting the adapter rebinds the grid to the refreshed pageItems.
			recommendGrid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created on the main thread in onCreate, so these branches run on the UI thread even when
	 * posted from network callbacks.
	 */
	private class RecommendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_LOADING:
				showLoading();
				break;
			case WHAT_HIDE_LOADING:
				hideLoading();
				break;
			case 0:
			case 1:
				if (allRecommends == null) {
					finishToMain();
					return;
				}
				// A flag value of "1" opens the free-service dialog on top of the first page.
				if(AppConfig2.getInstance().getFreeRecommendFlag().equals("1")){
					showFreeServiceDialog();
				}
				showCurrentPage();
				helloButton.setEnabled(true);
				break;
			case 2:
			case 3:
				helloButton.setEnabled(false);
				// Code 2 shows "no recommended users today", code 3 shows "failed to get
				// recommended users", then the screen closes.
				showToast(msg.what == 2 ? "今天没有推荐用户呦！" : "获取推荐用户信息失败！");
				finishToMain();
				break;
			case WHAT_SENDHELLOLSUCCESS:
				hideLoading();
				showToast("打招呼成功，等待回复。");
				helloButton.setEnabled(true);
				// Finishing is delayed 1000 ms after the success toast is shown.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finishToMain();
					}
				}, 1000);
				break;
			case WHAT_FAIL:
				hideLoading();
				showToast("打招呼失败。");
				helloButton.setEnabled(true);
				break;
			case WHAT_UPDATE_PAGER_BUTTON:
				updatePageButtons();
				break;
			// Posted after the sex choice is accepted by the server; it closes the free-service
			// dialog.
			case WHAT_SERVERRESULT_SUCCESS:
				if(freeServiceDialog != null){
					freeServiceDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Close sends a non-hello request and leaves at once without waiting for its result.
		if (v.getId() == R.id.btn_tip) {
			sendSayHello(false);
			finishToMain();
			Logger.logEvent(this, "group_close");
		}else if(v.getId() == R.id.user_guide_btn_hello){
			// Disabled until the greeting's success or failure branch enables it again.
			helloButton.setEnabled(false);
			sendSayHello(true);
			Logger.logEvent(this, "group_hi");
		}else if(v.getId() == R.id.up_page_btn){
			// Clamps at the first page, so pressing up on page 0 just refreshes it.
			if(pageIndex > 0){
				pageIndex--;
			}else{
				pageIndex = 0;
			}
			handler.sendEmptyMessage(WHAT_UPDATE_PAGER_BUTTON);
			showCurrentPage();
		}else if(v.getId() == R.id.down_page_btn){
			// pageIndex is zero-based, so the last page is countPages - 1
			if(countPages(allRecommends) - 1 > pageIndex){
				pageIndex++;
			}else{
				// At the last page the index stays there, e.g. 10 users give 2 pages and pageIndex
				// stays 1; with an empty list max(-1, 0) keeps it at 0.
				pageIndex = Math.max(countPages(allRecommends) - 1, 0);
			}
			handler.sendEmptyMessage(WHAT_UPDATE_PAGER_BUTTON);
			showCurrentPage();
		}
	}

	/**
	 * Three states: first page disables up, last page disables down, any middle page enables both
	 * in black; a single page falls into the first case.
	 */
	private void updatePageButtons() {
		int totalPage = countPages(allRecommends);
		if (pageIndex <= 0) {
			upPageButton.setTextColor(getResources().getColor(R.color.defriend));
			upPageButton.setClickable(false);
			downPageButton.setClickable(true);
		} else if (pageIndex == (totalPage - 1)) {
			upPageButton.setClickable(true);
			downPageButton.setClickable(false);
			downPageButton.setTextColor(getResources().getColor(R.color.defriend));
		} else {
			upPageButton.setTextColor(getResources().getColor(R.color.black));
			downPageButton.setTextColor(getResources().getColor(R.color.black));
			upPageButton.setClickable(true);
			downPageButton.setClickable(true);
		}
	}

	@Override
	public void onBackPressed() {
		finishToMain();
	}

	/**
	 * Selects MainAct's first tab if its tab host exists, then starts MainAct and closes this
	 * screen.
	 */
	private void finishToMain() {
		hideLoading();
		if (MainAct.tabHost != null) {
			MainAct.tabHost.setCurrentTab(0);
		}
		startActivity(new Intent(InitRecommendAct.this, MainAct.class));
		finish();
	}
	
	/**
	 * The dialog announces that the matchmaker recommendation service is now free, with the three
	 * marker_msg strings as its body.
	 */
	private void showFreeServiceDialog(){
		freeServiceDialog = new FreeServiceDialog(this, R.style.GiftDialog,"红娘推荐服务现在免费了！", "    " + getResources().getString(R.string.marker_msg) + "    " 
				+ getResources().getString(R.string.marker_msg2) + "    " + getResources().getString(R.string.marker_msg3), 
				"确定", "接受一对一免费推荐服务", 
					    true, true,
						new FreeServiceDialog.OnChoiceListener() {
	
					@Override
					public void onChoice(boolean okOrCancel, int sex) {
						// Only a confirmed choice counts; acceptance is stored as true just for
						// sex 1, and the chosen sex is then submitted.
						if(okOrCancel){
							AppConfig2.getInstance().setFreeRecommendAccepted(sex == 1 ? true : false);
							submitSex(sex);
						}
					}
				});
		 freeServiceDialog.show();
	}
	
	/**
	 * Replaces any pending submission; on code 200 the returned token is saved in AppConfig2 and
	 * the dialog is closed, while errors leave it open.
	 */
	private void submitSex(int sex){
		if(updateSexRequest != null){
			updateSexRequest.cancel();
			updateSexRequest = null;
		}
		updateSexRequest = new ConfigTask(this);
		updateSexRequest.sex = sex;
		updateSexRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onError(NetRequest request) {
			}

			@Override
			public void onFinished(NetRequest request) {
				ConfigResponse response = (ConfigResponse) request.getResponse();
				if(response.getCode() == 200){
					serverToken = response.getToken();
					AppConfig2.getInstance().setServerToken(serverToken);
					handler.sendEmptyMessage(WHAT_SERVERRESULT_SUCCESS);
				}
			}

		});
		updateSexRequest.execute();
	}
	
	private void bindRegistrationId(){	
		long lastBindTime = AppConfig2.getInstance().getBindTime();
		// Skips binding when already bound for this version code with the last bind today.
		if (AppConfig2.getInstance().isPushBound() && (AppConfig2.getInstance().getBoundVersion() == AppConfig.versionCode) && DateUtil.isToday(lastBindTime)) {
			return;
		}
		
		// Without a push channel id there is nothing to register.
		if (TextUtils.isEmpty(BaseApplication.channelId)) {
			return;
		}
		
		if (registerRequest != null) {
			registerRequest.cancel();
		}
		
		registerRequest = new PushRegisterRequest(this);
		registerRequest.registrationId = BaseApplication.channelId;
		registerRequest.setListener(new NetRequest.RequestListener()
		{
			@Override
			public void onFinished(NetRequest netRequest) {
				ApiResponse2 response = (ApiResponse2)netRequest.getResponse();
				
				if (response.getCode() == 200) {
					// 提交成功
					AppConfig2.getInstance().setPushBound(true);
					AppConfig2.getInstance().setBoundVersion(AppConfig.versionCode);
					AppConfig2.getInstance().setBindTime(System.currentTimeMillis());
					
					handler.sendEmptyMessage(WHAT_SERVER_REGISTER_SUCCESS);
					
					Logger.info("InitRecommendAct", "[MyReceiver] 请求服务器绑定Registration Id : "
							+ BaseApplication.channelId);
				} else {
					// 提交失败
					Message msg = new Message();
					msg.what = WHAT_SERVER_REGISTER_FAILED;
					// arg1 carries the server's response code to the handler.
					msg.arg1 = response.getCode();
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onError(NetRequest netRequest) {
				// 提交失败 
				handler.sendEmptyMessage(WHAT_SERVER_REGISTER_FAILED);
			}
		});
		
		registerRequest.execute();
		
	}

	/**
	 * Grid shape; columnCount × rowCount = 9 is the page size used by countPages and
	 * showCurrentPage.
	 */
	private GridView recommendGrid;
	private int columnCount = 3;
	private int rowCount = 3;
	private int pageIndex = 0;

	/**
	 * Binds pageItems (the current page only) to grid cells.
	 */
	private class RecommendAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private int itemSize;

		public RecommendAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			// One fifth of the display width, e.g. 1080 px gives 216 px avatars.
			itemSize = (int) (displayWidth * 4.0 / 20.0);
		}

		@Override
		public int getCount() {
			return pageItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the user; getView reads pageItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			if (null == rowView) {
				// Inflates only when no recycled cell is supplied.
				rowView = inflater.inflate(R.layout.act_initrcd_item, null);
			}

			RecommendUser priUserInfo = pageItems.get(position);

			ImageView userAvatar = (ImageView) rowView
					.findViewById(R.id.initrcd_item_avatar);
			TextView userHeight = (TextView) rowView
					.findViewById(R.id.initrcm_item_height);
			TextView userAge = (TextView) rowView
					.findViewById(R.id.initrcm_item_age);

			// fall back to default age and height by the current user's sex (0 is male)
			if(TextUtils.isEmpty(priUserInfo.age)){
				if(AppConfig.sex == 0){
					priUserInfo.age="25";
				}else{
					priUserInfo.age="20";
				}
			}
			
			if(TextUtils.isEmpty(priUserInfo.height)){
				if(AppConfig.sex == 0){
					priUserInfo.height="175";
				}else{
					priUserInfo.height="160";
				}
			}
			
			userAge.setText(priUserInfo.age + "岁");
			userHeight.setText(priUserInfo.height + "cm");

			// The avatar by the current user's sex serves as placeholder while loading, and as the
			// image itself when the user has no avatar URL.
			int drawable = AppConfig.sex == 0 ? R.drawable.defaultavatar_man
					: R.drawable.defaultavatar_women;

			if (!TextUtils.isEmpty(priUserInfo.avatarUrl)) {
				Picasso.with(context).load(priUserInfo.avatarUrl)
						.transform(new AvatarTransform()).placeholder(drawable)
						.resize(itemSize, itemSize).centerCrop()
						.into(userAvatar);
			} else {
				Picasso.with(context).load(drawable)
						.transform(new AvatarTransform()).placeholder(drawable)
						.resize(itemSize, itemSize).centerCrop()
						.into(userAvatar);
			}
			// Tags the cell with its position within the current page.
			rowView.setTag(position);

			return rowView;
		}

	}
}
