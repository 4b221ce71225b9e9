/*
 * Shows the user's lifestyle profile (spinners, two check boxes and two multi-choice lists), fills
 * it from the cached profile in AppConfig, and uploads only the edited fields. onCreate binds the
 * widgets, sizes the hobby and personality flag arrays, and calls loadSettings last. The "保存"
 * button runs saveProfile, which copies widget state into a UserInfo and strips unchanged and
 * read-only fields with prepareProfile. It then sends an ApiRequest whose callbacks post codes to
 * MyLifeStylesHandler, which shows toasts on the UI thread. Each multi-choice list keeps its state
 * in a boolean array and mirrors it into the TextView tag as 1-based indices, and that tag is what
 * gets submitted.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.ds.UserInfo;

import d.ApiRequest;
import d.ApiResponse;
import d.NetRequest;
import d.NetRequest.RequestListener;

import util.RegionUtil;

import p.Logger;

public class MyLifeStylesAct extends BaseAct implements View.OnClickListener {
	private Spinner partSpinner, remoteSpinner, sexFirstSpinner,
			withParentSpinner, wantChildSpinner;
	private TextView hobbyText;
	private Button hobbyButton;
	private TextView moldText;
	private Button moldButton;
	private CheckBox smokeBox, drinkBox;
	private Button rightButton, leftButton;
	/**
	 * One flag per entry of R.array.hobby, sized in onCreate; read and written by the dialog,
	 * refreshHobbyText and applyHobbySelection.
	 */
	private boolean hobbySelected[];
	private boolean moldSelected[];
	private ApiRequest request = null;
	/**
	 * Set by loadSettings from AppConfig.province, falling back to 0 when the lookup returns
	 * -9999999.
	 */
	private int provinceIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mylifestyles);
		handler = new MyLifeStylesHandler();

		// 通用顶部bar
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText("保存");
		rightButton.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("生活习惯");

		partSpinner = (Spinner) findViewById(R.id.mydetail_sp_part);
		ArrayAdapter<CharSequence> adapterPart = ArrayAdapter
				.createFromResource(this, R.array.part, R.layout.spinner_item);
		partSpinner.setAdapter(adapterPart);

		remoteSpinner = (Spinner) findViewById(R.id.mydetail_st_remote);
		ArrayAdapter<CharSequence> adapterRemote = ArrayAdapter
				.createFromResource(this, R.array.remote,
						R.layout.spinner_item);
		remoteSpinner.setAdapter(adapterRemote);

		sexFirstSpinner = (Spinner) findViewById(R.id.mydetail_st_sexfirst);
		ArrayAdapter<CharSequence> adapterSexfirst = ArrayAdapter
				.createFromResource(this, R.array.sexfirst,
						R.layout.spinner_item);
		sexFirstSpinner.setAdapter(adapterSexfirst);

		withParentSpinner = (Spinner) findViewById(R.id.mydetail_st_withparent);
		ArrayAdapter<CharSequence> adapterWithparent = ArrayAdapter
				.createFromResource(this, R.array.withparent,
						R.layout.spinner_item);
		withParentSpinner.setAdapter(adapterWithparent);
		wantChildSpinner = (Spinner) findViewById(R.id.mydetail_st_wantchild);
		ArrayAdapter<CharSequence> adapterWantchild = ArrayAdapter
				.createFromResource(this, R.array.wantchild,
						R.layout.spinner_item);
		wantChildSpinner.setAdapter(adapterWantchild);

		hobbyText = (TextView) findViewById(R.id.mydetail_tv_hobby);
		hobbyButton = (Button) findViewById(R.id.mydetail_btn_hobby);
		hobbyButton.setOnClickListener(this);
		// The array must exist before refreshHobbyText and loadSettings, which index into it.
		hobbySelected = new boolean[getResources().getStringArray(R.array.hobby).length];
		refreshHobbyText();

		moldText = (TextView) findViewById(R.id.mydetail_tv_mold);
		moldButton = (Button) findViewById(R.id.mydetail_btn_mold);
		moldButton.setOnClickListener(this);
		moldSelected = new boolean[getResources().getStringArray(R.array.mold).length];
		refreshMoldText();

		smokeBox = (CheckBox) findViewById(R.id.mydetail_cb_smoke);
		drinkBox = (CheckBox) findViewById(R.id.mydetail_cb_wine);

		// Runs last because it sets selections on every widget bound above.
		loadSettings();
	}

	/**
	 * Builds the shown names and a tag of 1-based indices from hobbySelected. For example, flags
	 * [true, false, true] give the tag "1,3" and the first and third hobby names, comma-joined.
	 * With nothing selected, both are empty strings.
	 */
	private void refreshHobbyText() {
		String[] hobby = getResources().getStringArray(R.array.hobby);
		String text = "";
		String tag = "";
		for (int i = 0; i < hobbySelected.length; i++) {
			if (hobbySelected[i]) {
				text += ((TextUtils.isEmpty(text) ? "" : ",") + hobby[i]);
				tag += ((TextUtils.isEmpty(tag) ? "" : ",") + String
						.valueOf(i + 1));
			}
		}
		// saveProfile submits this tag as interest, so it must stay in the format that
		// applyHobbySelection parses.
		hobbyText.setTag(tag);
		hobbyText.setText(text);
	}

	private void showHobbyDialog() {
		// hobbySelected is passed as the dialog's checked-items array, so toggles are written into
		// it directly and the item listener can stay empty. Only the confirm button rebuilds the
		// text and tag, and saveProfile reads only the tag.
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle("选择兴趣爱好")
				.setMultiChoiceItems(R.array.hobby, hobbySelected,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {

							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								refreshHobbyText();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		d.show();
	}

	/**
	 * Same scheme as refreshHobbyText for R.array.mold; the tag is submitted as style.
	 */
	private void refreshMoldText() {
		String[] mold = getResources().getStringArray(R.array.mold);
		String text = "";
		String tag = "";
		for (int i = 0; i < moldSelected.length; i++) {
			if (moldSelected[i]) {
				text += ((TextUtils.isEmpty(text) ? "" : ",") + mold[i]);
				tag += ((TextUtils.isEmpty(tag) ? "" : ",") + String
						.valueOf(i + 1));
			}
		}
		moldText.setTag(tag);
		moldText.setText(text);
	}

	private void showMoldDialog() {
		// Mirrors showHobbyDialog, using moldSelected and refreshMoldText.
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle("选择性格")
				.setMultiChoiceItems(R.array.mold, moldSelected,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {

							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								refreshMoldText();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		d.show();
	}

	/**
	 * Inverse of refreshHobbyText: clears every flag, then sets each listed 1-based index. For
	 * example, "1,3" sets positions 0 and 2. An empty or null tag leaves all flags cleared.
	 */
	private void applyHobbySelection(String tag) {
		for (int i = 0; i < hobbySelected.length; i++) {
			hobbySelected[i] = false;
		}
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		String[] items = tag.split(",");
		for (int i = 0; i < items.length; i++) {
			try {
				int index = Integer.valueOf(items[i]) - 1;
				// Out-of-range entries such as "0", or a number above the array length, are
				// skipped.
				if (index >= 0 && index <= hobbySelected.length - 1) {
					hobbySelected[index] = true;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same parsing as applyHobbySelection, applied to moldSelected.
	 */
	private void applyMoldSelection(String tag) {
		for (int i = 0; i < moldSelected.length; i++) {
			moldSelected[i] = false;
		}
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		String[] items = tag.split(",");
		for (int i = 0; i < items.length; i++) {
			try {
				int index = Integer.valueOf(items[i]) - 1;
				if (index >= 0 && index <= moldSelected.length - 1) {
					moldSelected[index] = true;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Copies the cached profile in AppConfig into the widgets. Guests return at once, so the
	 * widgets keep their layout defaults.
	 */
	private void loadSettings() {
		if (AppConfig.isGuest) {
			return;
		}
		rightButton.setEnabled(true);

		// Replaces a city that does not belong to the saved province with the province value
		// itself; this changes AppConfig, not only the screen.
		if (!RegionUtil.isCityOfProvince(AppConfig.city, AppConfig.province)) {
			AppConfig.city = AppConfig.province;
		}
		provinceIndex = RegionUtil.findProvinceIndex(MyLifeStylesAct.this,
				AppConfig.province);
		if (provinceIndex == -9999999) {
			provinceIndex = 0;
		}

		// The profile stores these answers as spinner positions, so they map one-to-one onto the
		// array resources set up in onCreate.
		partSpinner.setSelection(AppConfig.charmparts);
		remoteSpinner.setSelection(AppConfig.remotelove);
		sexFirstSpinner.setSelection(AppConfig.sexfirst);
		withParentSpinner.setSelection(AppConfig.withparent);
		wantChildSpinner.setSelection(AppConfig.child);
		smokeBox.setChecked(AppConfig.smoke == 1);
		drinkBox.setChecked(AppConfig.drink == 1);
		// The flags must be applied before the refresh calls below, which rebuild text and tags
		// from them.
		applyHobbySelection(AppConfig.interest);
		applyMoldSelection(AppConfig.style);
		refreshHobbyText();
		refreshMoldText();
	}

	/**
	 * Runs on the thread that created it in onCreate, so network callbacks can post codes here to
	 * touch the UI.
	 */
	private class MyLifeStylesHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1612:
				showToast("昵称不能包含联系方式，换一个吧");
				break;
			case 1613:
				showToast("个人资料已经更新。");
				((BaseApplication) getApplicationContext()).refreshMyInfo();
				finish();
				break;
			case 1614:
			case 1615:
				showToast("个人资料更新失败，请稍后再试。");
				break;
			case 1616:
				showToast("昵称不能为空 !");
				break;
			case 1617:
				showToast("资料更新中，请稍等...");
				break;
			}
		}
	}

	/**
	 * Starts from the cached profile so fields not on this screen keep their current values, then
	 * overwrites the lifestyle fields from the widgets.
	 */
	private void saveProfile() {
		UserInfo newInfo = AppConfig.getMyInfo();
		if (newInfo == null) {
			// Without a cached profile, a fresh UserInfo keyed by the current user id is used.
			newInfo = new UserInfo(AppConfig.userId);
		}
		newInfo.charmparts = partSpinner.getSelectedItemPosition();
		newInfo.remotelove = remoteSpinner.getSelectedItemPosition();
		newInfo.sexfirst = sexFirstSpinner.getSelectedItemPosition();
		newInfo.withparent = withParentSpinner.getSelectedItemPosition();
		newInfo.child = wantChildSpinner.getSelectedItemPosition();
		// Check boxes map to 1 or 0, matching the AppConfig.smoke == 1 test in loadSettings.
		newInfo.smoke = smokeBox.isChecked() ? 1 : 0;
		newInfo.drink = drinkBox.isChecked() ? 1 : 0;
		if (hobbyText.getTag() != null) {
			newInfo.interest = (String) hobbyText.getTag();
		}
		if (moldText.getTag() != null) {
			newInfo.style = (String) moldText.getTag();
		}
		// Stops here for guests; no request is sent.
		if (!prepareProfile(newInfo)) {
			return;
		}
		// Cancels any save still in flight so that only the latest request reports back.
		if (request != null) {
			request.cancel();
		}
		request = new ApiRequest(this);
		request.userInfo = newInfo;
		// Shows the "saving" toast before the request starts.
		handler.sendEmptyMessage(1617);
		request.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest req) {
				ApiResponse response = (ApiResponse) req.getResponse();
				// 200 means saved and 202 maps to the failure toast. Any other code posts nothing,
				// so the screen stays open with no message.
				if (response.getCode() == 200) {
					handler.sendEmptyMessage(1613);
				} else if (response.getCode() == 202) {
					handler.sendEmptyMessage(1614);
				}
			}

			@Override
			public void onFailure(NetRequest req) {
				handler.sendEmptyMessage(1615);
			}
		});
		Logger.log("MyDetailAct", "doRequest ");
		request.send();
	}

	/***
	 * 去掉与当前资料相同的字段及不能修改的字段，只提交改动的部分
	 * 
	 * @return 资料未载入时返回false
	 */
	private boolean prepareProfile(UserInfo info) {
		if (AppConfig.isGuest) {
			return false;
		}
		if (info == null) {
			return false;// 资料未载入
		}

		// Each edited field keeps its new value; one equal to AppConfig becomes null (strings) or
		// -9999999 (ints). For example, AppConfig.smoke 1 with the box still checked gives
		// info.smoke = -9999999, while unchecking it sends 0.
		if (null != info && info.nickname != null
				&& info.nickname.equals(AppConfig.nickname)) {
			info.nickname = null;
		}

		if (null != info && info.birthday != null
				&& info.birthday.equals(AppConfig.birthday)) {
			info.birthday = null;
		}

		if (null != info && AppConfig.height == info.height) {
			info.height = -9999999;
		}

		if (null != info && AppConfig.education == info.education) {
			info.education = -9999999;
		}

		if (null != info && AppConfig.province == info.province) {
			info.province = -9999999;
		}
		if (null != info && AppConfig.city == info.city) {
			info.city = -9999999;
		}
		if (null != info && AppConfig.weight == info.weight) {
			info.weight = -9999999;
		}
		if (null != info && AppConfig.bloodtype == info.bloodtype) {
			info.bloodtype = -9999999;
		}
		if (null != info && AppConfig.income == info.income) {
			info.income = -9999999;
		}
		if (null != info && AppConfig.job == info.job) {
			info.job = -9999999;
		}
		if (null != info && AppConfig.child == info.child) {
			info.child = -9999999;
		}
		if (null != info && AppConfig.marriage == info.marriage) {
			info.marriage = -9999999;
		}
		if (null != info && info.interest != null
				&& info.interest.equals(AppConfig.interest)) {
			info.interest = null;
		}
		if (null != info && info.style != null
				&& info.style.equals(AppConfig.style)) {
			info.style = null;
		}
		if (null != info && AppConfig.charmparts == info.charmparts) {
			info.charmparts = -9999999;
		}
		if (null != info && info.mobile != null
				&& info.mobile.equals(AppConfig.mobile)) {
			info.mobile = null;
		}
		if (null != info && AppConfig.remotelove == info.remotelove) {
			info.remotelove = -9999999;
		}
		if (null != info && AppConfig.sexfirst == info.sexfirst) {
			info.sexfirst = -9999999;
		}
		if (null != info && AppConfig.withparent == info.withparent) {
			info.withparent = -9999999;
		}
		if (null != info && AppConfig.smoke == info.smoke) {
			info.smoke = -9999999;
		}
		if (null != info && AppConfig.drink == info.drink) {
			info.drink = -9999999;
		}

		// Read-only fields are cleared unconditionally, whatever values the cached profile
		// carried.
		info.username = null;
		info.password = null;
		info.sex = -9999999;
		info.avatar = null;
		info.newavatar = null;
		info.house = -9999999;
		info.lovertype = -9999999;
		info.cohabit = -9999999;
		info.feeling = null;
		info.lat = -9999999;
		info.lng = -9999999;
		info.regtime = null;
		info.lastlogin = null;
		info.membership = -9999999;
		info.ip = null;

		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view identity among the four listened views.
		if (v.equals(leftButton)) {
			finish();
		} else if (v.equals(rightButton)) {
			saveProfile();
		} else if (v.equals(hobbyButton)) {
			showHobbyDialog();
		} else if (v.equals(moldButton)) {
			showMoldDialog();
		}
	}
}
