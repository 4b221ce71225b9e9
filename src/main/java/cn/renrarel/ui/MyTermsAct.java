/*
 * Edits the user's partner-search terms: location, native place, age range, height range, income
 * and education. onCreate sends a SearchTermRequest whose callbacks post codes to MyTermsHandler,
 * and on success fillTermsUi copies the loaded SearchTerm into the widgets. Age and height ranges
 * are picked in ChoiceMyinfoAct and come back through onActivityResult into the shared terms
 * field. The terms field stays null until loading succeeds, and onClick refuses everything but
 * "back" until then. saveTerms builds a TermsUpdateRequest payload from the spinners and terms; on
 * success the terms are flagged dirty in AppConfig2 and the screen closes.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.SearchTerm;

import d.NetRequest;
import d.NetRequest.RequestListener;
import d.SearchTermRequest;
import d.SearchTermResponse;
import d.TermsUpdateRequest;

import util.DateUtil;
import util.RegionUtil;

public class MyTermsAct extends BaseAct implements View.OnClickListener {

	private Spinner provinceSpinner, nativeSpinner, incomeSpinner,
			educationSpinner;
	private Button leftButton, rightButton;
	/**
	 * Null until loadRequest succeeds; holds the age and height ranges between picker results and
	 * saving.
	 */
	private SearchTerm terms;
	private TextView heightText, ageText;
	private SearchTermRequest loadRequest;
	private TermsUpdateRequest saveRequest;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a result returns null data and leaves the ranges unchanged.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 2016:
			// Missing extras fall back to 16-50 for age and 140-200 for height; the values are
			// stored unclamped and saveTerms clamps them later.
			terms.agefrom = data.getIntExtra("min", 16);
			terms.ageto = data.getIntExtra("max", 50);
			ageText.setText(terms.agefrom + "-" + terms.ageto);
			break;
		case 2017:
			terms.heightfrom = data.getIntExtra("min", 140);
			terms.heightto = data.getIntExtra("max", 200);
			heightText.setText(terms.heightfrom + "-" + terms.heightto);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myterms);
		applyStatusBarPadding();
		handler = new MyTermsHandler();

		loadRequest = new SearchTermRequest(this);
		loadRequest.setToken(AppConfig.token);
		// Results reach the UI through the handler, which runs on the main looper only after
		// onCreate returns, so the views bound below are set by the time fillTermsUi runs.
		loadRequest.setListener(new RequestListener() {

			@Override
			public void onSuccess(NetRequest req) {
				SearchTermResponse resp = (SearchTermResponse) req
						.getResponse();
				terms = resp.getTerm();
				handler.sendEmptyMessage(2011);
			}

			@Override
			public void onFailure(NetRequest req) {
				handler.sendEmptyMessage(2012);
			}
		});
		loadRequest.send();

		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText("保存");
		rightButton.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("征友条件设置");

		findViewById(R.id.myterm_ll_height).setOnClickListener(this);
		findViewById(R.id.myterms_ll_age).setOnClickListener(this);
		this.ageText = (TextView) findViewById(R.id.tv_myterms_age);
		this.heightText = (TextView) findViewById(R.id.tv_myterms_height);
		provinceSpinner = (Spinner) findViewById(R.id.myterm_sp_province);
		incomeSpinner = (Spinner) findViewById(R.id.myterm_sp_income);
		educationSpinner = (Spinner) findViewById(R.id.myterm_sp_edu);
		nativeSpinner = (Spinner) findViewById(R.id.myterm_sp_nativeplace);

		String[] provinceNames = getResources().getStringArray(
				R.array.province_name);
		// Position 0 is the "no limit" entry, so province_name[i - 1] sits at position i.
		// saveTerms and fillTermsUi rely on this one-slot shift.
		String[] provinceTerms = new String[1 + provinceNames.length];
		provinceTerms[0] = "不限";
		for (int i = 1; i < provinceTerms.length; i++) {
			provinceTerms[i] = provinceNames[i - 1];
		}
		ArrayAdapter<String> province_adapter = new ArrayAdapter<String>(
				MyTermsAct.this, R.layout.spinner_item_right, provinceTerms);
		province_adapter.setDropDownViewResource(R.layout.spinner_item);
		provinceSpinner.setAdapter(province_adapter);
		// Both spinners share one adapter, so the same position-to-province mapping holds for
		// each.
		nativeSpinner.setAdapter(province_adapter);

		String[] ages = new String[34];
		for (int i = 16; i < 50; i++) {
			ages[i - 16] = String.valueOf(i);
		}
		String[] heightTerms = getResources().getStringArray(R.array.height_term);
		ArrayAdapter<String> height_adapter = new ArrayAdapter<String>(
				MyTermsAct.this, R.layout.spinner_item, heightTerms);

		String[] incomeApp = getResources().getStringArray(R.array.income_term);// 筛选 收入
		ArrayAdapter<String> income_adapter = new ArrayAdapter<String>(
				MyTermsAct.this, R.layout.spinner_item_right, incomeApp);
		income_adapter.setDropDownViewResource(R.layout.spinner_item);

		String[] eduApp = getResources().getStringArray(R.array.edu_term);// 筛选
																			// 教育程度
		ArrayAdapter<String> edu_adapter = new ArrayAdapter<String>(
				MyTermsAct.this, R.layout.spinner_item_right, eduApp);
		edu_adapter.setDropDownViewResource(R.layout.spinner_item);

		incomeSpinner.setAdapter(income_adapter);
		educationSpinner.setAdapter(edu_adapter);
	}

	/**
	 * On API 19 and later, shows the spacer bar and sizes it to the status bar height so the
	 * header is not drawn under it.
	 */
	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ll_bar
					.getLayoutParams();
			lp.height = statusBarHeight;
			ll_bar.setLayoutParams(lp);
		}
	}

	/**
	 * Reads the resource id of the platform's status_bar_height dimension through reflection and
	 * converts it to pixels. Any exception on the way returns 0, which gives a zero-height spacer.
	 */
	private int getStatusBarHeight() {
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@SuppressLint("HandlerLeak")
	private class MyTermsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2011:
				fillTermsUi();
				break;
			case 2012:
				showToast("请求失败请一会重试");
				break;
			case 2013:
				showToast("个人资料更新失败，请稍后再试。");
				break;
			case 2014:
				// Flags the terms as changed in the app-wide AppConfig2 before the screen closes.
				AppConfig2.getInstance().setTermsDirty(true);
				finish();
				break;
			case 2015:
				showToast("资料更新中，请稍等...");
				break;
			}
		}
	}

	/**
	 * Copies the loaded terms into the widgets, normalising the ranges on the way.
	 */
	private void fillTermsUi() {
		if (this.terms == null) {
			return;
		}
		int index = RegionUtil.findProvinceIndex(
				MyTermsAct.this, terms.location);
		// A location of 0 or an unknown code selects "no limit". Otherwise the province index is
		// shifted by one; index 4, for example, selects position 5.
		if (terms.location == 0 || index == -9999999) {
			provinceSpinner.setSelection(0);
		} else {
			provinceSpinner.setSelection(1 + index);
		}
		index = RegionUtil.findProvinceIndex(MyTermsAct.this,
				terms.nativeLocation);
		if (terms.nativeLocation == 0 || index == -9999999) {
			nativeSpinner.setSelection(0);
		} else {
			// Capped at the last position, so an out-of-range index cannot select past the end.
			nativeSpinner.setSelection(Math.min(nativeSpinner.getCount() - 1,
					1 + index));
		}
		terms.agefrom = DateUtil.clampAge(terms.agefrom);
		terms.ageto = DateUtil.clampAge(terms.ageto);
		// Swaps a reversed range; after clamping, 40 to 25 becomes 25-40.
		if (terms.agefrom > terms.ageto) {
			int mm = terms.agefrom;
			terms.agefrom = terms.ageto;
			terms.ageto = mm;
		}
		ageText.setText(terms.agefrom + "-" + terms.ageto);
		terms.heightfrom = DateUtil.clampHeight(terms.heightfrom);
		terms.heightto = DateUtil.clampHeight(terms.heightto);
		if (terms.heightfrom > terms.heightto) {
			int mm = terms.heightfrom;
			terms.heightfrom = terms.heightto;
			terms.heightto = mm;
		}
		heightText.setText(terms.heightfrom + "-" + terms.heightto);
		int minHeightSelection = (terms.heightfrom - 140) / 5;
		// Income and education are stored as spinner positions in the income_term and edu_term
		// arrays.
		incomeSpinner.setSelection(terms.income);
		educationSpinner.setSelection(terms.education);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ChoiceMyinfoAct.class);
		if (v.equals(leftButton)) {
			finish();
		} else if (terms == null) {
			// Until the terms have loaded there is nothing to edit or save.
			return;
		} else if (v.equals(rightButton)) {
			saveTerms();
		} else if (v.getId() == R.id.myterms_ll_age) {
			// selectMode 2 asks the picker for ages and 1 asks for heights; result codes 2016 and
			// 2017 route the answer in onActivityResult.
			intent.putExtra("selectMode", 2);
			intent.putExtra("min", terms.agefrom);
			intent.putExtra("max", terms.ageto);
			startActivityForResult(intent, 2016);
		} else if (v.getId() == R.id.myterm_ll_height) {
			intent.putExtra("selectMode", 1);
			intent.putExtra("min", terms.heightfrom);
			intent.putExtra("max", terms.heightto);
			startActivityForResult(intent, 2017);
		}

	}

	/**
	 * Fills the request's payload from the widgets and terms, then sends it. The handler turns the
	 * callbacks into the finishing or failure paths.
	 */
	private void saveTerms() {
		saveRequest = new TermsUpdateRequest(this);// 保存征友条件的请求
		SearchTerm payload = saveRequest.payload;

		int provinceIndex = provinceSpinner.getSelectedItemPosition();
		if (provinceIndex == 0) {// 不限
			payload.location = 0;
		} else {
			int provinceCode[] = getResources()
					.getIntArray(R.array.province_code);
			// Undoes the one-slot shift: position 3, for example, sends province_code[2], and
			// position 0 sends 0 for "no limit".
			payload.location = provinceCode[provinceIndex - 1];
		}

		provinceIndex = nativeSpinner.getSelectedItemPosition();
		if (provinceIndex == 0) {
			payload.nativeLocation = 0;
		} else {
			int[] provinceCode = getResources()
					.getIntArray(R.array.province_code);
			payload.nativeLocation = provinceCode[provinceIndex - 1];
		}

		payload.agefrom = this.terms.agefrom;
		payload.ageto = this.terms.ageto;
		// Picker results are stored unclamped, so the ranges are clamped and reordered again here
		// before sending.
		payload.agefrom = DateUtil.clampAge(payload.agefrom);
		payload.ageto = DateUtil.clampAge(payload.ageto);
		if (payload.agefrom > payload.ageto) {
			int mm = payload.agefrom;
			payload.agefrom = payload.ageto;
			payload.ageto = mm;
		}
		payload.heightfrom = this.terms.heightfrom;
		payload.heightto = this.terms.heightto;
		payload.heightfrom = DateUtil.clampHeight(payload.heightfrom);
		payload.heightto = DateUtil.clampHeight(payload.heightto);
		if (payload.heightfrom > payload.heightto) {
			int mm = payload.heightfrom;
			payload.heightfrom = payload.heightto;
			payload.heightto = mm;
		}
		payload.income = incomeSpinner.getSelectedItemPosition();
		payload.education = educationSpinner.getSelectedItemPosition();

		// Shows the "saving" toast before the request goes out.
		handler.sendEmptyMessage(2015);
		saveRequest.setListener(new RequestListener() {
			@Override
			public void onSuccess(NetRequest req) {
				handler.sendEmptyMessage(2014);
			}

			@Override
			public void onFailure(NetRequest req) {
				handler.sendEmptyMessage(2013);
			}
		});
		saveRequest.send();
	}

}
