/*
 * Runs a profile-editing screen: it fills a form from the static fields of AppConfig, lets the
 * user change values through spinners, text fields, multi-choice dialogs and separate picker
 * screens, and sends the edited profile as a UserInfo through ApiRequest. saveProfile checks
 * birthday, age, height and weight in that order, then stripUnchangedFields marks every value
 * equal to the stored one before the request runs. Network callbacks never touch views; they post
 * message codes to MessageHandler, which updates the UI on the main thread. Location picks come
 * back through onActivityResult into the province, city and nativeCity fields that saveProfile
 * reads. A static listener list is notified each time the screen is created.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.ds.UserInfo;
import cn.renrarel.ui.widget.CompleteInfoDialog;

import net.AvatarInfoResponse;
import net.ApiRequest;
import net.ApiResponse;
import net.FeelingLoader;
import net.FeelingResponse;
import d.NetRequest;
import net.ProfileLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import util.DateUtil;
import util.RegionUtil;
import p.Logger;

public class MyDetailAct extends BaseAct implements View.OnClickListener
{

	/**
	 * Shared by every instance of the screen; all three static methods lock on the list itself,
	 * and onCreate calls notifyChangeListeners, so registered listeners hear each time this screen
	 * opens.
	 */
	private static List<MyDetailChangeListener> changeListeners = new ArrayList<MyDetailChangeListener>();

    /**
     * onChanged takes no arguments, so a listener has to read whatever shared state it needs on
     * its own.
     */
    public interface MyDetailChangeListener {
        void onChanged();
    }

	private Button btnLeft, btnRight;
	private Button btnSaveBottom;// 底部保存按钮

	private TextView userIdText;// 用户ID
	private TextView userNameText;// 用户昵称
	private TextView birthdayText; // 生日
	private TextView feelingText;// 心情

	private TextView locationText;// 地区

	private TextView nativeLocationText;// 籍贯
	private Spinner eduSpinner; // 学历
	private Spinner constellationSpinner; // 星座
	private EditText heightEdit; // 身高
	private EditText weightEdit; // 体重
	private EditText qqEdit; // QQ
	private EditText wechatEdit; // 微信
	private Spinner bloodSpinner; // 血型
	private Spinner incomeSpinner; // 月收入
	private Spinner careerSpinner; // 职业
	private Spinner marriageSpinner; // 婚史
	private Spinner houseSpinner; // 房产情况
	private Spinner carSpinner; // 汽车情况
	private Spinner childSpinner; // 子女情况
	private Spinner nationSpinner; // 民族
	private TextView hobbyText; // 爱好
	private Button hobbyButton; // 爱好设置按钮
	private TextView moldText; // 性格
	private Button moldButton; // 性格设置按钮
	private AppCompatCheckBox smokeCheckBox; // 吸烟
	private AppCompatCheckBox wineCheckBox; // 喝酒
	private Spinner partSpinner; // 异性情感部位
	private Spinner remoteSpinner; // 异地恋
	private Spinner sexFirstSpinner; // 婚前性行为
	private Spinner withParentSpinner; // 父母同住
	private Spinner wantChildSpinner; // 计划生育
	private Button bindPhoneButton;

	/**
	 * Request of the latest save; saveProfile calls cancel on it before replacing it with a new
	 * one.
	 */
	private ApiRequest saveRequest = null;

	/**
	 * Set only from a ProfileLoader response with code 200 and passed to BindingPhoneAct as the
	 * "phonenum" extra; it stays null until such a response arrives.
	 */
	private String boundPhone = null;

    /**
     * Values that saveProfile sends for the location fields. They take the AppConfig values when
     * the activity object is built and change only in onActivityResult, so a save without visiting
     * the pickers sends the stored codes, which stripUnchangedFields then marks as unchanged.
     */
    private int nativeProvinceIndex = 0;
    private int nativeCity = AppConfig.nativeCity;
    private int province = AppConfig.province;
    private int city = AppConfig.city;

	/**
	 * Position of AppConfig.province in the province_name array; a result of -9999999 from
	 * getProvinceIndex is replaced by 0 before the array is indexed.
	 */
	private int provinceIndex = 0;
	

	/**
	 * Replaced by a new loader on every loadFeeling call; its callback writes the feeling field
	 * below.
	 */
	private FeelingLoader feelingRequest;
	private String feeling;
	/**
	 * Birthday parts with a 1-based month: fillForm parses them, onDateSet overwrites them, and
	 * showBirthdayPicker uses them as the dialog's starting date.
	 */
	private int year ;
	private int month ;
	private int day ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated first, because applyStatusBarPadding and every findViewById
		// below look up views in it.
		setContentView(R.layout.act_mydetail);

		applyStatusBarPadding();

		// Created here on the main thread before any request starts, because every network
		// callback in this class posts to it instead of touching views.
		handler = new MessageHandler();

		// Init common title bar
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btn_right);
		// The title-bar button and the bottom button both fall through to saveProfile in onClick.
		btnRight.setText("保存");		
		btnRight.setOnClickListener(this);
		btnSaveBottom = (Button) findViewById(R.id.mydetail_btn_save_bottom);
		btnSaveBottom.setOnClickListener(this);
		bindPhoneButton = (Button) findViewById(R.id.mydetail_btn_bindphone);
		bindPhoneButton.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("更新资料");

		// Basic info
		userNameText = (TextView) findViewById(R.id.mydetail_tv_user_name);
		// Each clickable row is routed through onClick by its view id.
		findViewById(R.id.mydetail_ll_location).setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.tv_mydetail_location);

        findViewById(R.id.mydetail_ll_nativeLocation).setOnClickListener(this);
		nativeLocationText = (TextView)this.findViewById(R.id.tv_mydetail_nativeLocation);

		birthdayText = (TextView) findViewById(R.id.mydetail_tv_birthday);
		findViewById(R.id.mydetail_ll_birthday).setOnClickListener(this);
		findViewById(R.id.mydetail_ll_feeling).setOnClickListener(this);
		feelingText = (TextView) findViewById(R.id.mydetail_tv_feeling);
		eduSpinner = (Spinner) findViewById(R.id.mydetail_sp_edu);
		ArrayAdapter<CharSequence> eduAdapter = ArrayAdapter.createFromResource(
				this, R.array.edu, R.layout.spinner_item_right);
		eduAdapter.setDropDownViewResource(R.layout.spinner_item);
		eduSpinner.setAdapter(eduAdapter);
		constellationSpinner = (Spinner) findViewById(R.id.mydetail_sp_constellation);
		ArrayAdapter<CharSequence> constellationAdapter = ArrayAdapter
				.createFromResource(this, R.array.constellation,
						R.layout.spinner_item_right);
		constellationAdapter
				.setDropDownViewResource(R.layout.spinner_item);
		constellationSpinner.setAdapter(constellationAdapter);

		heightEdit = (EditText) findViewById(R.id.mydetail_ed_height);
		weightEdit = (EditText) findViewById(R.id.mydetail_ed_weight);
		// The two numeric fields get a click listener so a tap selects their whole text.
		heightEdit.setOnClickListener(this);
		weightEdit.setOnClickListener(this);
		qqEdit = (EditText) findViewById(R.id.mydetail_ed_qq);
		wechatEdit = (EditText) findViewById(R.id.mydetail_ed_wechat);

		// Other info
		bloodSpinner = (Spinner) findViewById(R.id.mydetail_sp_blood);
		ArrayAdapter<CharSequence> bloodAdapter = ArrayAdapter.createFromResource(
				this, R.array.blood, R.layout.spinner_item_right);
		bloodAdapter.setDropDownViewResource(R.layout.spinner_item);
		bloodSpinner.setAdapter(bloodAdapter);

		incomeSpinner = (Spinner) findViewById(R.id.mydetail_sp_income);
		ArrayAdapter<CharSequence> incomeAdapter = ArrayAdapter.createFromResource(
				this, R.array.income, R.layout.spinner_item_right);
		incomeAdapter.setDropDownViewResource(R.layout.spinner_item);
		incomeSpinner.setAdapter(incomeAdapter);

		careerSpinner = (Spinner) findViewById(R.id.mydetail_sp_career);
		ArrayAdapter<CharSequence> careerAdapter = ArrayAdapter.createFromResource(
				this, R.array.career, R.layout.spinner_item_right);
		careerAdapter.setDropDownViewResource(R.layout.spinner_item);
		careerSpinner.setAdapter(careerAdapter);

		marriageSpinner = (Spinner) findViewById(R.id.mydetail_sp_mirriage);
		ArrayAdapter<CharSequence> marriageAdapter = ArrayAdapter
				.createFromResource(this, R.array.marriage,
						R.layout.spinner_item_right);
		marriageAdapter.setDropDownViewResource(R.layout.spinner_item);
		marriageSpinner.setAdapter(marriageAdapter);

		houseSpinner = (Spinner) findViewById(R.id.mydetail_sp_house);
		ArrayAdapter<CharSequence> houseAdapter = ArrayAdapter.createFromResource(
				this, R.array.house_situation,
				R.layout.spinner_item_right);
		houseAdapter.setDropDownViewResource(R.layout.spinner_item);
		houseSpinner.setAdapter(houseAdapter);

		carSpinner = (Spinner) findViewById(R.id.mydetail_sp_car);
		ArrayAdapter<CharSequence> carAdapter = ArrayAdapter.createFromResource(
				this, R.array.car_situation,
				R.layout.spinner_item_right);
		carAdapter.setDropDownViewResource(R.layout.spinner_item);
		carSpinner.setAdapter(carAdapter);

		childSpinner = (Spinner) findViewById(R.id.mydetail_sp_child);
		ArrayAdapter<CharSequence> childAdapter = ArrayAdapter
				.createFromResource(this, R.array.child_situation,
						R.layout.spinner_item_right);
		childAdapter.setDropDownViewResource(R.layout.spinner_item);
		childSpinner.setAdapter(childAdapter);

		nationSpinner = (Spinner) findViewById(R.id.mydetail_sp_nation);
		ArrayAdapter<CharSequence> nationAdapter =
				ArrayAdapter.createFromResource(this, R.array.national_situation,
						R.layout.spinner_item_right);
		nationAdapter.setDropDownViewResource(R.layout.spinner_item);
		nationSpinner.setAdapter(nationAdapter);

		// Arrays sized to the string resources, so index i matches item i in the dialogs. All
		// entries start false, so updateHobbyText and updateMoldText here touch neither text view;
		// that is why calling them before hobbyText and moldText are looked up further down does
		// not fail.
		hobbyChecked = new boolean[getResources().getStringArray(R.array.hobby).length];
		updateHobbyText();
		moldChecked = new boolean[getResources().getStringArray(R.array.mold).length];
		updateMoldText();

		// Smoke and drink are stored as 1 for checked and 0 otherwise; fillForm and saveProfile
		// convert in both directions.
		smokeCheckBox = (AppCompatCheckBox) findViewById(R.id.mydetail_cb_smoke);
		wineCheckBox = (AppCompatCheckBox) findViewById(R.id.mydetail_cb_wine);

		// Emotion
		partSpinner = (Spinner) findViewById(R.id.mydetail_sp_part);
		ArrayAdapter<CharSequence> partAdapter = ArrayAdapter.createFromResource(
				this, R.array.part, R.layout.spinner_item_right);
		partAdapter.setDropDownViewResource(R.layout.spinner_item);
		partSpinner.setAdapter(partAdapter);

		remoteSpinner = (Spinner) findViewById(R.id.mydetail_st_remote);
		ArrayAdapter<CharSequence> remoteAdapter = ArrayAdapter.createFromResource(
				this, R.array.remote, R.layout.spinner_item_right);
		remoteAdapter.setDropDownViewResource(R.layout.spinner_item);
		remoteSpinner.setAdapter(remoteAdapter);

		sexFirstSpinner = (Spinner) findViewById(R.id.mydetail_st_sexfirst);
		ArrayAdapter<CharSequence> sexFirstAdapter = ArrayAdapter.createFromResource(
				this, R.array.sexfirst, R.layout.spinner_item_right);
		sexFirstAdapter.setDropDownViewResource(R.layout.spinner_item);
		sexFirstSpinner.setAdapter(sexFirstAdapter);

		withParentSpinner = (Spinner) findViewById(R.id.mydetail_st_withparent);
		ArrayAdapter<CharSequence> withParentAdapter = ArrayAdapter
				.createFromResource(this, R.array.withparent,
						R.layout.spinner_item_right);
		withParentAdapter.setDropDownViewResource(R.layout.spinner_item);
		withParentSpinner.setAdapter(withParentAdapter);

		wantChildSpinner = (Spinner) findViewById(R.id.mydetail_st_wantchild);
		ArrayAdapter<CharSequence> wantChildAdapter = ArrayAdapter
				.createFromResource(this, R.array.wantchild,
						R.layout.spinner_item_right);
		wantChildAdapter.setDropDownViewResource(R.layout.spinner_item);
		wantChildSpinner.setAdapter(wantChildAdapter);

		hobbyText = (TextView) findViewById(R.id.mydetail_tv_hobby);
		hobbyButton = (Button) findViewById(R.id.mydetail_btn_hobby);
		hobbyButton.setOnClickListener(this);

		moldText = (TextView) findViewById(R.id.mydetail_tv_mold);
		moldButton = (Button) findViewById(R.id.mydetail_btn_mold);
		moldButton.setOnClickListener(this);

		// load default user info
		userIdText = (TextView) findViewById(R.id.mydetail_tv_user_id);
		findViewById(R.id.mydetail_ll_user_name).setOnClickListener(this);

		// The opened flag is set and listeners are notified before the form is filled, so
		// listeners see the flag but not any edit made on this screen.
		AppConfig2.getInstance().setDetailOpened(true);
		notifyChangeListeners();

		// 填充表单
		fillForm();

		// 手机未绑定且资料不完整时，提示完善资料
		if (AppConfig.phoneBindState != 1) {
			// Compares each of the three prompt states with 2; one match is enough, and only while
			// phoneBindState is not 1.
			if (AppConfig.infoPromptState == 2 || AppConfig.namePromptState == 2
					|| AppConfig.photoPromptState == 2) {

				// Posted with a 500 ms delay through the handler, so the dialog is created after
				// onCreate has returned instead of during it.
				handler.sendEmptyMessageDelayed(ACTION_COMPLETE_INFO, 500);
			}
		}

	}

	/**
	 * On API 19 and above, ll_bar is made visible and its height set to the status bar height; on
	 * older versions it keeps the visibility and height from the layout.
	 */
	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout ll_bar = (LinearLayout)findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);
			// A zero result from getStatusBarHeight gives the bar no height.
			int statusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ll_bar.getLayoutParams();
			layoutParams.height = statusHeight;// 高度设为状态栏高度
			ll_bar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Reads the status_bar_height id from the internal class com.android.internal.R$dimen by
	 * reflection, then resolves it to pixels with this activity's resources.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			int statusBarHeight = getResources().getDimensionPixelSize(x);
			return statusBarHeight;
		} catch (Exception e1) {
			// Any failure, such as the class or field not existing, is logged and yields 0.
			e1.printStackTrace();
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Feeling and bound phone are reloaded on every resume, so changes made in MyFeelingAct or
		// BindingPhoneAct appear on return.
		loadFeeling();
		loadBoundPhone();

		// Refreshed here as well as in fillForm, since NameManagerAct is opened from this screen
		// and onCreate does not run again on return; a trailing space is appended in both cases.
		if (!TextUtils.isEmpty(AppConfig.nickname)) {
			userNameText.setText(AppConfig.nickname+" ");
		} else {
			userNameText.setText("昵称 ");
		}

		// Only colour, background and label change; onClick opens BindingPhoneAct whether or not
		// the phone is bound.
		if (AppConfig.phoneBindState == 1) {
			bindPhoneButton.setTextColor(Color.WHITE);
			bindPhoneButton.setBackgroundResource(R.drawable.btn_search_hello_selected);
			bindPhoneButton.setText("已绑定");
		} else {
			bindPhoneButton.setTextColor(Color.WHITE);
			bindPhoneButton.setBackgroundResource(R.drawable.btn_selector);
			bindPhoneButton.setText("绑定手机");
		}

	}

	/**
	 * Each call builds a new FeelingLoader; on success the text is stored in the feeling field and
	 * LOAD_FEELING_SUCCESS is posted so the handler writes it to feelingText on the main thread.
	 */
	private void loadFeeling() {

		feelingRequest = new FeelingLoader(this);
		feelingRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {

				FeelingResponse resp = (FeelingResponse) ((NetRequest)request).getResponse();
				// Stored in a field because a Message sent with sendEmptyMessage carries no
				// payload.
				feeling = resp.getFeeling();
				handler.sendEmptyMessage(LOAD_FEELING_SUCCESS);
			}

			@Override
			public void onFailure(NetRequest request) {
			}
		});

		// onFailure is empty, so a failed load leaves feelingText as it was.
		feelingRequest.execute();
	}


	/**
	 * Passed as the checked-items arrays to the multi-choice dialogs; the AlertDialog list writes
	 * each tap into the array directly, which is why the item listeners are empty.
	 */
	private boolean[] hobbyChecked;
	private boolean[] moldChecked;

	/**
	 * 更新爱好的文字显示
	 */
	private void updateHobbyText() {

		// Builds two strings from the ticked items: their names joined by two spaces, and their
		// 1-based positions joined by commas. With items 0 and 2 ticked the text holds those two
		// names and the tag becomes "1,3".
		String[] hobbys = getResources().getStringArray(R.array.hobby);
		String txt = "";
		String value = "";
		for (int i = 0; i < hobbyChecked.length; i++) {
			if (hobbyChecked[i]) {
				// The separator is added only once the string is non-empty, so neither string
				// starts with a separator.
				txt += (TextUtils.isEmpty(txt) ? "" : "  ") + hobbys[i];
				value += (TextUtils.isEmpty(value) ? "" : ",") + String.valueOf(i + 1);
			}
		}

		// When nothing is ticked both text and tag keep their old values; the dialog's confirm
		// button sets both to "" first, so clearing every tick there leaves empty text and an
		// empty tag.
		if (!TextUtils.isEmpty(txt)) {
			hobbyText.setText(txt);
		}

		if (!TextUtils.isEmpty(value)) {
			hobbyText.setTag(value);
		}

	}

	/**
	 * Same steps as updateHobbyText, using the mold array, moldChecked and moldText.
	 */
	private void updateMoldText() {

		String[] hobbys = getResources().getStringArray(R.array.mold);
		String txt = "";
		String value = "";
		for (int i = 0; i < moldChecked.length; i++) {
			if (moldChecked[i]) {
				txt += (TextUtils.isEmpty(txt) ? "" : "  ") + hobbys[i];
				value += (TextUtils.isEmpty(value) ? "" : ",") + String.valueOf(i + 1);
			}
		}

		if (!TextUtils.isEmpty(txt)) {
			moldText.setText(txt);
		}

		if (!TextUtils.isEmpty(value)) {
			moldText.setTag(value);
		}

	}

	// 恢复爱好选择
	private void restoreHobbyChecks(String hobby) {

		// All ticks are cleared first, so a null or empty string leaves nothing selected.
		for (int i = 0; i < hobbyChecked.length; i++) {
			hobbyChecked[i] = false;
		}

		// TextUtils.isEmpty returns true for null, so a missing value stops here.
		if (TextUtils.isEmpty(hobby)) return;

		String[] hobbys = null;
		// Accepts 1-based numbers separated by spaces or, when no space occurs, by commas: "2 5"
		// and "2,5" both tick indices 1 and 4.
		if (hobby.contains(" ")) {
			hobbys = hobby.split(" ");
		} else {
			hobbys = hobby.split(",");
		}
		for (int i = 0; i < hobbys.length; i++) {
			try {
				// A token that is not a number throws and is skipped by the empty catch; a number
				// outside 1 to the array length is ignored.
				int curI = Integer.valueOf(hobbys[i])-1;
				if(curI >= 0 && curI<=hobbyChecked.length-1){
					hobbyChecked[curI] = true;
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Same parsing as restoreHobbyChecks, applied to moldChecked.
	 */
	private void restoreMoldChecks(String hobby) {

		for (int i = 0; i < moldChecked.length; i++) {
			moldChecked[i] = false;
		}
		if (TextUtils.isEmpty(hobby)) return;
		String[] hobbys = null;
		if (hobby.contains(" ")) {
			hobbys = hobby.split(" ");
		} else {
			hobbys = hobby.split(",");
		}
		for (int i = 0; i < hobbys.length; i++) {
			try {
				int curI = Integer.valueOf(hobbys[i])-1;
				if(curI >= 0 && curI<=moldChecked.length-1){
					moldChecked[curI] = true;
				}
			} catch (Exception e) {

			}

		}

	}


	/**
	 * Copies the stored profile from AppConfig into every view and into the year, month and day
	 * fields.
	 */
	private void fillForm() {

		// When not logged in, the method returns before any view is filled.
		if (AppConfig.notLoggedIn) {
			return;
		}

		btnRight.setEnabled(true);

		// 用户ID相关
		if (AppConfig.uid != -9999999) {
			userIdText.setText(AppConfig.uid+" ");
		} else {
			userIdText.setText("123456789 ");
		}

		userNameText = (TextView) findViewById(R.id.mydetail_tv_user_name);
		if (!TextUtils.isEmpty(AppConfig.nickname)) {
			userNameText.setText(AppConfig.nickname+" ");
		} else {
			userNameText.setText("昵称 ");
		}

		birthdayText.setText(AppConfig.birthday);
		eduSpinner.setSelection(AppConfig.education);
		constellationSpinner.setSelection(AppConfig.constellation);
		Logger.info("MyDetailAct", "birthday=" + AppConfig.birthday);

		// The birthday is split on "-" into year, month and day; with no birthday, today's date
		// from DateUtil is used. "1990-07-15" gives 1990, 7 and 15.
		String[] ymd;
		if (TextUtils.isEmpty(AppConfig.birthday)) {
			ymd = DateUtil.getToday().split("-");
		} else {
			ymd = AppConfig.birthday.split("-");
		}
		// A parse failure keeps whatever values the fields held before (0 on the first fill), and
		// the checks below replace them.
		try {
			year = Integer.valueOf(ymd[0]);
			month = Integer.valueOf(ymd[1]);
			day = Integer.valueOf(ymd[2]);
		} catch (Exception e) {
		}
		// The year is limited to 1965 to 1998; "2005-03-01" keeps month 3 and day 1 but gets year
		// 1995.
		if (year < 1965 || year > 1998) {
			year = 1995;
		}
		if (month < 1 || month > 12) {
			month = 1;
		}
		if (day < 1|| day > 31) {
			day = 1;
		}
		// When the city does not belong to the province, AppConfig.city itself is overwritten with
		// the province code; the city field that saveProfile sends keeps the value it got when the
		// activity was built.
		if (RegionUtil.isCityOfProvince(AppConfig.city, AppConfig.province) == false)
			AppConfig.city = AppConfig.province;

		// getProvinceIndex is called twice with the same argument, and both results pass through
		// the same -9999999 check.
		provinceIndex = RegionUtil.getProvinceIndex(this, AppConfig.province);
		if (provinceIndex == -9999999) provinceIndex = 0;

		provinceIndex = RegionUtil.getProvinceIndex(this, AppConfig.province);
		if (provinceIndex == -9999999) provinceIndex = 0;

        // The native province is derived from the native city code; an unknown province falls back
        // to index 0 so provinceName can be indexed.
        int nativeProvinceCode = RegionUtil.getProvinceOfCity(this, AppConfig.nativeCity);
        nativeProvinceIndex = RegionUtil.getProvinceIndex(this, nativeProvinceCode);
        if(nativeProvinceIndex == -9999999){
            nativeProvinceIndex = 0;
        }
        // The label is the province name, a dash, the city name and a trailing space, the same
        // shape used for the current location below.
        String nativeCityName = RegionUtil.getCityName(this, nativeProvinceCode, AppConfig.nativeCity);
        String[] provinceName = getResources().getStringArray(R.array.province_name);
        nativeLocationText.setText(provinceName[nativeProvinceIndex] + "—" + nativeCityName+" ");

		// Uses AppConfig.city after the correction above.
		String cityName = RegionUtil.getCityName(this, AppConfig.province, AppConfig.city);
		locationText.setText(provinceName[provinceIndex] + "—" + cityName + " ");

		// Spinners are set from stored indices, and saveProfile reads positions back, so each
		// stored value must be a position in the matching string array.
		heightEdit.setText(String.valueOf(AppConfig.height));
		weightEdit.setText(String.valueOf(AppConfig.weight));
		bloodSpinner.setSelection(AppConfig.bloodType);
		incomeSpinner.setSelection(AppConfig.income);
		careerSpinner.setSelection(AppConfig.job);
		marriageSpinner.setSelection(AppConfig.marriage);
		qqEdit.setText(AppConfig.qq);
		wechatEdit.setText(AppConfig.wx);
		partSpinner.setSelection(AppConfig.charmParts);
		remoteSpinner.setSelection(AppConfig.remoteLove);
		sexFirstSpinner.setSelection(AppConfig.sexFirst);
		withParentSpinner.setSelection(AppConfig.withParent);
		wantChildSpinner.setSelection(AppConfig.child);
		// Only the value 1 checks a box.
		smokeCheckBox.setChecked(AppConfig.smoke == 1);
		wineCheckBox.setChecked(AppConfig.drink == 1);
		Logger.debug("MyDetailAct", "mCbSmoke" + AppConfig.smoke + " mCbWine=" + AppConfig.drink);

		// The arrays are restored before the text is rebuilt, and the rebuild sets the tags that
		// saveProfile later sends.
		restoreHobbyChecks(AppConfig.interest);
		restoreMoldChecks(AppConfig.style);
		updateHobbyText();
		updateMoldText();

	}

	/**
	 * Starts from AppConfig.getUserInfo, or a new UserInfo for the account when that returns null.
	 * Each failed check posts ACTION_NOTICE with its message and returns before any request is
	 * made.
	 */
	private void saveProfile() {

		// The same object may be returned on each save, so changes made here, including the
		// marking in stripUnchangedFields, are written into it.
		UserInfo userInfo = AppConfig.getUserInfo();
		if (userInfo == null) {
			userInfo = new UserInfo(AppConfig.accountId);
		}

		userInfo.education = eduSpinner.getSelectedItemPosition();
		userInfo.constellation = constellationSpinner.getSelectedItemPosition();

		// The birthday is taken from the label, which fillForm or onDateSet filled in yyyy-MM-dd
		// form.
		String birthday = birthdayText.getText().toString().trim();
		if (TextUtils.isEmpty(birthday)) {
			Message message = handler.obtainMessage();
			Bundle info = new Bundle();
			info.putString("notice", "生日不能为空！");
			message.setData(info);
			message.what = ACTION_NOTICE; // 消息(一个整型值)
			handler.sendMessage(message);
			return;
		}

		// Ages outside 15 to 100 are rejected.
		int age = DateUtil.getAge(birthday);
		// With the bounds inclusive, ages 15 and 100 both pass.
		if(age > 100 || age < 15){
			Message message = handler.obtainMessage();
			Bundle info = new Bundle();
			info.putString("notice", "年龄范围必须在15-100岁！");
			message.setData(info);
			message.what = ACTION_NOTICE; // 消息(一个整型值)
			handler.sendMessage(message);
			return;
		}

		// 检查开始
		userInfo.birthday = birthday;

		// These come from the picker results in onActivityResult, or from AppConfig when no picker
		// returned data.
		userInfo.province = province;
		userInfo.city = city;
        userInfo.nativeCity = nativeCity;

		// One flag serves both checks and is reset before the weight check.
		boolean checkHeightWeight = false;
		String height = heightEdit.getText().toString().trim();
		String weight = weightEdit.getText().toString().trim();

		try {
			// The height must pass DateUtil.isNumber and parse; only 1 to 400 passes, so "175" is
			// accepted and "0" or "abc" posts the notice.
			if (DateUtil.isNumber(height)) {
				userInfo.height = Integer.valueOf(height);
				if (userInfo.height > 0 && userInfo.height <= 400) {
					checkHeightWeight = true;
				}
			}
		} catch (Exception e) {

		}

		if (!checkHeightWeight) {
			Message message = handler.obtainMessage();
			Bundle info = new Bundle();
			info.putString("notice", "身高范围必须在1-400厘米,且必须为数字！");
			message.setData(info);
			message.what = ACTION_NOTICE;
			handler.sendMessage(message);
			return;
		}

		// The flag is reset so the height result cannot let the weight check pass.
		checkHeightWeight = false;
		try {
			// Weight 0 passes, as the existing comment says, along with 1 to 998; "999" fails.
			if (DateUtil.isNumber(weight)) {
				userInfo.weight = Integer.valueOf(weight);
				// 体重为0表示未填写，也允许保存
				if (userInfo.weight == 0 || (userInfo.weight > 0 && userInfo.weight <= 998)) {
					checkHeightWeight = true;
				}
			}
		} catch (Exception e) {

		}

		if (!checkHeightWeight) {
			Message message = handler.obtainMessage();
			Bundle info = new Bundle();
			info.putString("notice", "体重范围必须在1-998斤,且必须为数字！");
			message.setData(info);
			message.what = ACTION_NOTICE; // 消息(一个整型值)
			handler.sendMessage(message);
			return;
		}

		// Spinner positions are copied as-is, so each value is the index in its string array.
		userInfo.bloodtype = bloodSpinner.getSelectedItemPosition();
		userInfo.income = incomeSpinner.getSelectedItemPosition();
		userInfo.job = careerSpinner.getSelectedItemPosition();
		userInfo.marriage = marriageSpinner.getSelectedItemPosition();
		userInfo.charmparts = partSpinner.getSelectedItemPosition();
		userInfo.remotelove = remoteSpinner.getSelectedItemPosition();
		userInfo.sexfirst = sexFirstSpinner.getSelectedItemPosition();
		userInfo.withparent = withParentSpinner.getSelectedItemPosition();
		userInfo.child = wantChildSpinner.getSelectedItemPosition();
		// Checkboxes map to 1 for checked and 0 otherwise, matching what fillForm reads.
		userInfo.smoke = (smokeCheckBox.isChecked()) ? 1 : 0;
		userInfo.drink = (wineCheckBox.isChecked()) ? 1 : 0;
		Logger.debug("MyDetailAct", "mCbSmoke   save" + userInfo.smoke + " mCbWine=" + userInfo.drink);

		// The tag is set only once a selection has been confirmed or restored. Until then, interest
		// is not touched here.
		if (hobbyText.getTag() != null) {
			// The tag is only ever set to a String, by updateHobbyText or the dialog, so the cast
			// holds.
			userInfo.interest = (String)hobbyText.getTag();
			Logger.info("MyDetailAct", "=========="+userInfo.interest);
		}

		if (moldText.getTag() != null) {
			userInfo.style = (String)moldText.getTag();
		}

		// qq and wx are trimmed, so text that differs only by surrounding spaces from the stored
		// value counts as unchanged.
		userInfo.qq = qqEdit.getText().toString().trim();
		userInfo.wx = wechatEdit.getText().toString().trim();

		// userInfo is never null at this point, so this check passes and the request goes ahead.
		if (!stripUnchangedFields(userInfo)) {
			return;
		}

		// Any earlier request is cancelled before the field is replaced.
		if (saveRequest != null) {
			saveRequest.cancel();
		}

		// The edited object is handed to the request through its public userInfo field.
		saveRequest = new ApiRequest(this);
		saveRequest.userInfo = userInfo;
		// The loading toast is posted before execute, so it shows even when the request fails
		// quickly.
		handler.sendEmptyMessage(ACTION_LOADING);
		saveRequest.setListener(new NetRequest.RequestListener() {

			@Override
			public void onSuccess(NetRequest request) {

				// Code 200 posts success and 202 posts ACTION_HANDLE_EXIST; any other code posts
				// nothing, so only the loading toast is seen.
				ApiResponse resp = (ApiResponse) request.getResponse();
				if (resp.getCode() == 200) {
					handler.sendEmptyMessage(ACTION_SAVE_SUCCESS);
				} else if (resp.getCode() == 202) {
					handler.sendEmptyMessage(ACTION_HANDLE_EXIST);
				}
			}

			@Override
			public void onFailure(NetRequest request) {
				handler.sendEmptyMessage(ACTION_ERROR);
			}
		});

		Logger.debug("MyDetailAct", "doRequest ");
		saveRequest.execute();

	}


	/**
	 * Kept so the next loadBoundPhone call can cancel it.
	 */
	private ProfileLoader phoneRequest;
	/**
	 * Called on every resume; a failed or non-200 response leaves boundPhone at its previous
	 * value.
	 */
	private void loadBoundPhone() {

		// Any earlier loader is cancelled before a new one starts.
		if (phoneRequest != null) {
			phoneRequest.cancel();
		}

		phoneRequest = new ProfileLoader(this);
		phoneRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {

				AvatarInfoResponse resp = (AvatarInfoResponse) ((NetRequest)request).getResponse();
				// Only code 200 updates the phone; other codes are ignored without any message.
				if (resp.getCode() == 200) {
					boundPhone = resp.getPhone();
				}
			}

			@Override
			public void onFailure(NetRequest request) {
			}
		});

		phoneRequest.execute();

	}

	/**
	 * 去除没有被用户修改的字段
	 *
	 * @param userInfo
	 * @return boolean 如果userInfo为空则返回false<br>
	 */
	private boolean stripUnchangedFields(UserInfo userInfo) {
		// Returns false only for null input and true otherwise. A string field equal to the stored
		// value becomes null; an int field equal to it becomes -9999999. With AppConfig.height 170
		// and a form value of 170 the height becomes -9999999, while 172 stays 172.
		if (userInfo == null){
			return false;
		}
		if (userInfo.nickname != null
				&& userInfo.nickname.equals(AppConfig.nickname)) {
			userInfo.nickname = null;
		}
		if (userInfo.birthday != null
				&& userInfo.birthday.equals(AppConfig.birthday)) {
			userInfo.birthday = null;
		}
		// Int comparisons have no null case; weight 0 that equals a stored weight of 0 is marked
		// the same way.
		if (AppConfig.height == userInfo.height) {
			userInfo.height = -9999999;
		}
		if (AppConfig.education == userInfo.education) {
			userInfo.education = -9999999;
		}
		if (AppConfig.constellation == userInfo.constellation) {
			userInfo.constellation = -9999999;
		}

		if (AppConfig.province == userInfo.province) {
			userInfo.province = -9999999;
		}
		if (AppConfig.city == userInfo.city) {
			userInfo.city = -9999999;
		}
		if (AppConfig.nativeCity == userInfo.nativeCity) {
			userInfo.nativeCity = -9999999;
		}
		if (AppConfig.weight== userInfo.weight) {
			userInfo.weight = -9999999;
		}
		if (AppConfig.bloodType == userInfo.bloodtype) {
			userInfo.bloodtype = -9999999;
		}
		if (AppConfig.income == userInfo.income) {
			userInfo.income = -9999999;
		}
		if (AppConfig.job == userInfo.job) {
			userInfo.job = -9999999;
		}
		if (AppConfig.child == userInfo.child) {
			userInfo.child = -9999999;
		}
		if (AppConfig.marriage == userInfo.marriage) {
			userInfo.marriage = -9999999;
		}

		// interest and style hold the comma list from the tags, so "1,3" is marked only when
		// AppConfig holds exactly "1,3".
		if (userInfo.interest != null
				&& userInfo.interest.equals(AppConfig.interest)) {
			userInfo.interest = null;
		}
		if (userInfo.style != null
				&& userInfo.style.equals(AppConfig.style)) {
			userInfo.style = null;
		}
		if (AppConfig.charmParts == userInfo.charmparts) {
			userInfo.charmparts = -9999999;
		}
		if (userInfo.mobile != null
				&& userInfo.mobile.equals(AppConfig.mobile)) {
			userInfo.mobile = null;
		}
		if (AppConfig.remoteLove == userInfo.remotelove) {
			userInfo.remotelove = -9999999;
		}
		if (AppConfig.sexFirst == userInfo.sexfirst) {
			userInfo.sexfirst = -9999999;
		}
		if (AppConfig.withParent == userInfo.withparent) {
			userInfo.withparent = -9999999;
		}
		if (AppConfig.smoke == userInfo.smoke) {
			userInfo.smoke = -9999999;
		}
		if (AppConfig.drink == userInfo.drink) {
			userInfo.drink = -9999999;
		}
		if (userInfo.qq != null
				&& userInfo.qq.equals(AppConfig.qq)) {
			userInfo.qq = null;
		}
		if (userInfo.wx != null
				&& userInfo.wx.equals(AppConfig.wx)) {
			userInfo.wx = null;
		}

		// Fields this screen never edits are marked whatever their value, so they are always
		// blanked or set to -9999999.
		userInfo.username = null;
		userInfo.password = null;
		userInfo.sex = -9999999;
		userInfo.avatar = null;
		userInfo.newavatar = null;
		userInfo.house = -9999999;
		userInfo.lovertype = -9999999;
		userInfo.cohabit = -9999999;
		userInfo.feeling = null;
		// Coordinates are floats and get their own marker value instead of -9999999.
		userInfo.lat = -9.999999E06F;
		userInfo.lng = -9.999999E06F;
		userInfo.regtime = null;
		userInfo.lastlogin = null;
		userInfo.membership = -9999999;
		userInfo.ip = null;

		return true;
	}

	/**
	 * Rebuilt on each showBirthdayPicker call.
	 */
	private DatePickerDialog datePicker;
	/**
	 * Writes the picked date back into year, month and day so the next dialog opens on it.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
			year = selectedYear;
			// DatePicker months are 0-based, so 1 is added to keep month 1-based like the parsed
			// birthday.
			month = monthOfYear+1;
			day = dayOfMonth;
			// Zero-padded yyyy-MM-dd with Locale.CHINA, so fillForm's split on "-" can read it
			// back; 1990, month index 6 and day 5 give "1990-07-05".
			birthdayText.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day));
		}
	};

	/**
	 * Opens a DatePickerDialog on the stored date after bringing it into range.
	 */
	private void showBirthdayPicker() {

		// The same limits as fillForm, applied again because onDateSet may store any date; picking
		// 2001 and reopening the dialog starts it at 1995.
		if (year < 1965 || year > 1998) {
			year = 1995;
		}
		if (month < 1 || month > 12) {
			month = 1;
		}
		if (day < 1 || day > 31) {
			day = 1;
		}

		// The dialog needs a 0-based month, and the day is capped to that month's length.
		int mth = month-1;
		int dt = day;

		// Month is already 1 to 12, so this keeps mth within 0 to 11.
		mth = Math.max(0, Math.min(mth, 11));
		switch(month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				dt = Math.max(1, Math.min(dt, 31));
				break;
			case 2: {
				// For the years 1965 to 1998 allowed here, divisibility by 4 picks the years whose
				// February has 29 days; 1995-02-30 becomes 1995-02-28.
				if(year % 4 == 0) {
					dt = Math.max(1, Math.min(dt, 29));
				} else {
					dt = Math.max(1, Math.min(dt, 28));
				}
				break;
			}
			case 4:
			case 6:
			case 9:
			case 11:
				dt = Math.max(1, Math.min(dt, 30));
				break;
		}

		Logger.debug("MyDetailAct", "y=" + year + " mMonth=" + month + " mDay=" + day);
		Logger.debug("MyDetailAct", "y="+year+" m="+mth+" d="+dt);
		// Uses the corrected month and day but the year as clamped above.
		datePicker = new DatePickerDialog(this, dateSetListener, year, mth, dt);
		datePicker.show();
	}

	/**
	 * Dispatches every click by view id. The back button finishes, both save buttons reach
	 * saveProfile through the last else, the QQ and WeChat fields return at once, and the other
	 * rows open a screen, a dialog or the date picker.
	 */
	@Override
	public void onClick(View v) {
		// Built before the dispatch but started only for the two location rows; the name row
		// replaces it with its own intent.
		Intent it = new Intent(MyDetailAct.this, ChoiceMyinfoAct.class);
        int i = v.getId();
        // The nested if-else chain has no braces on its outer branches, so the final else belongs
        // to the save-button test and the "else return" to the QQ and WeChat test.
        if (i == R.id.btn_left)
            finish();
        else if (i != R.id.btn_right && i != R.id.mydetail_btn_save_bottom)
            if (i == R.id.mydetail_ll_user_name) {
                it = new Intent(MyDetailAct.this, NameManagerAct.class);
                startActivity(it);
            } else if (i != R.id.mydetail_ed_qq && i != R.id.mydetail_ed_wechat)
                if (i == R.id.mydetail_ll_feeling) {
                    startActivity(new Intent(this, MyFeelingAct.class));
                } else if (i == R.id.mydetail_ed_weight) {

                    // Setting the text again and then selecting all of it makes typing replace the
                    // whole value.
                    weightEdit.setText(weightEdit.getText().toString());
                    Selection.selectAll(weightEdit.getText());
                } else if (i == R.id.mydetail_ed_height) {

                    heightEdit.setText(heightEdit.getText().toString());
                    Selection.selectAll(heightEdit.getText());
                } else if (i == R.id.mydetail_ll_birthday) {
                    showBirthdayPicker();
                } else if (i == R.id.mydetail_btn_bindphone) {
                    // boundPhone may still be null if the profile load has not finished or failed.
                    Intent intent = new Intent(MyDetailAct.this, BindingPhoneAct.class);
                    intent.putExtra("phonenum", boundPhone);
                    startActivity(intent);
                } else {
                    // Each location row passes its own selectMode value and request code;
                    // onActivityResult uses the code to choose which fields to update.
                    if (i == R.id.mydetail_ll_nativeLocation) {
                        it.putExtra("selectMode", 4);
                        startActivityForResult(it, 1620);
                    } else if (i == R.id.mydetail_ll_location) {
                        it.putExtra("selectMode", 3);
                        startActivityForResult(it, 1621);
                    } else if (i == R.id.mydetail_btn_hobby) {
                        showHobbyDialog();
                    } else if (i == R.id.mydetail_btn_mold) {
                        showMoldDialog();
                    }
                }
            else return;
        else
            saveProfile();
    }

    private void showHobbyDialog() {
        // The dialog writes ticks into hobbyChecked as the user taps. Confirm clears text and tag
        // to "" and rebuilds them, so clearing every tick saves an empty interest. Cancel leaves
        // text and tag as they were, but ticks changed in the dialog stay in the array and show
        // again the next time it opens.
        new AlertDialog.Builder(this)
                .setTitle("选择兴趣爱好")
                .setMultiChoiceItems(R.array.hobby, hobbyChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hobbyText.setText("");
                        hobbyText.setTag("");
                        updateHobbyText();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

	/**
	 * Same behaviour as showHobbyDialog, for moldChecked and moldText.
	 */
	private void showMoldDialog() {
		new AlertDialog.Builder(this).setTitle("选择性格")
				.setMultiChoiceItems(R.array.mold, moldChecked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tag becomes "" instead of null, so saveProfile sends the style even
						// when nothing is ticked.
						moldText.setText("");
						moldText.setTag("");
						updateMoldText();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}


	/**
	 * Message codes for MessageHandler; they differ from the request codes 1620 and 1621 used by
	 * onActivityResult.
	 */
	private static final int ACTION_SAVE_SUCCESS = 1613;
	private static final int ACTION_HANDLE_EXIST = 1614;
	private static final int ACTION_ERROR = 1615;
	private static final int ACTION_NOTICE = 1617;
	private static final int ACTION_LOADING = 1618;
	private static final int LOAD_FEELING_SUCCESS = 1622;
	private static final int ACTION_COMPLETE_INFO = 1623;

	/**
	 * Created in onCreate on the main thread, so it runs there and may update views; each network
	 * callback and delayed prompt reaches the UI only through it.
	 */
	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Codes not listed fall to the default branch and are ignored.
			switch (msg.what) {
			case LOAD_FEELING_SUCCESS:
				feelingText.setText(feeling);
				break;
			// On success the toast is shown, the updated flag is set, the application refreshes
			// its copy of the user and the screen finishes, in that order.
			case ACTION_SAVE_SUCCESS:
				// 通知其他页面更新
				showToast("个人资料已经更新。");
                // The flag is set before the screen finishes, so other screens can see it when
                // they resume.
                AppConfig2.getInstance().setDetailUpdated(true);
                ((BaseApplication)getApplicationContext()).refreshMyInfo();
                // 退出当前页面
                MyDetailAct.this.finish();
                break;
            case ACTION_NOTICE:
                Bundle b = msg.getData();
                // Every ACTION_NOTICE sender in saveProfile puts the "notice" key, so the lookup
                // finds it.
                String notice = b.get("notice").toString();
                showToast(notice);
                break;
            // A 202 response shows the same failure toast as a network failure.
            case ACTION_HANDLE_EXIST:
            case ACTION_ERROR:
                showToast("个人资料更新失败，请稍后再试。");
                break;
            case ACTION_LOADING:
                showToast("资料更新中，请稍等...");
                break;

            // Opened only by the delayed message from onCreate.
            case ACTION_COMPLETE_INFO:
                CompleteInfoDialog completeInfodialog = new CompleteInfoDialog(MyDetailAct.this, R.style.GiftDialog);
                completeInfodialog.show();
                break;

            default:
                break;
            }

		}
	}

	/**
	 * A listener already in the list, matched by equals, is removed and added again, so it appears
	 * once and moves to the end.
	 */
	public static void addChangeListener(MyDetailChangeListener listener) {
		synchronized (changeListeners) {
			// The check and the change run under one lock, so two threads cannot both add the same
			// listener.
			if (changeListeners.contains(listener)) {
                changeListeners.remove(listener);
            }
			changeListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that is not in the list leaves it unchanged.
	 */
	public static void removeChangeListener(MyDetailChangeListener listener) {
		synchronized (changeListeners) {
			changeListeners.remove(listener);
		}
	}

	/**
	 * Calls each listener in insertion order while holding the lock.
	 */
	public static void notifyChangeListeners() {
		synchronized (changeListeners) {
			// onChanged must not call addChangeListener or removeChangeListener, because changing
			// the ArrayList during this iteration makes the iterator throw
			// ConcurrentModificationException.
			Iterator<MyDetailChangeListener> itr = changeListeners.iterator();
			while(itr.hasNext()) {
				MyDetailChangeListener listener = itr.next();
				Logger.debug("MyDetailAct", "mydetail changed");
				// Listeners run on the caller's thread, which is the main thread when called from
				// onCreate.
				listener.onChanged();
			}
		}
	}


	/**
	 * Stores the picker's result in the fields saveProfile sends and shows the returned label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result without data is ignored, including a cancelled
		// picker.
		if (data == null) return;
		// The request codes match the ones onClick uses for the two location rows.
		switch (requestCode) {
			// A missing "sCity" extra falls back to the stored native city, which
			// stripUnchangedFields then marks as unchanged.
			case 1620:
				nativeCity = data.getIntExtra("sCity", AppConfig.nativeCity);
				nativeLocationText.setText(data.getStringExtra("place"));
				break;

			// Province and city fall back to the stored values separately, so a result with only
			// "sCity" keeps the stored province.
			case 1621:
				province = data.getIntExtra("sProvince", AppConfig.province);
				city = data.getIntExtra("sCity", AppConfig.city);
				locationText.setText(data.getStringExtra("place"));
				break;

			default:
				break;
		}
	}
}
