/*
 * Edits the search filter kept in AppConfig2 through a form of spinners and range rows. On confirm
 * it writes the filter back and opens SeniorSearchAct. The filter is read in onCreate and onResume
 * and drawn by showCondition. Age, height and weight ranges are picked in a separate Condition
 * screen; the picked indices arrive in onActivityResult and stay pending, flagged by the *Changed
 * fields, until saveCondition copies them in. Choosing a province sets provinceIndex and rebuilds
 * the city list from slices of two resource arrays. For users who are not VIP, every row except
 * age and height is locked, and tapping one leads to the VIP page instead.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.SearchFilter;
import util.RegionUtil;
import p.Logger;

public class SearchFilterAct extends BaseAct implements View.OnClickListener {
	private Spinner citySpinner;
	private Spinner careerSpinner;
	private Spinner incomeSpinner;
	private Spinner nativeplaceSpinner;//籍贯
	private Spinner eduSpinner;
	private Button btnLeft, btnRight;
	private TextView ageText, heightText, weightText;
	private ImageView cityLockIcon,weightLockIcon,eduLockIcon,careerLockIcon,incomeLockIcon,nativeplaceLockIcon;
	/**
	 * Position of the chosen province in province_name. refreshCitySpinner uses the same value to
	 * index province_pos, so both arrays must list provinces in the same order.
	 */
	private int provinceIndex = 0;
	private Spinner provinceSpinner;
	private SearchFilter condition;
	/**
	 * Set true in onCreate so that the onResume which follows at once does not load and draw the
	 * filter a second time. onResume clears it, so each later resume reloads from AppConfig2.
	 */
	private boolean conditionLoaded = false;
	/**
	 * Each flag marks a range picked in the Condition screen but not yet written into condition.
	 * saveCondition copies the pending indices and then clears the flag.
	 */
	private boolean ageChanged = false;
	private boolean heightChanged = false;
	private boolean weightChanged = false;

	/**
	 * Created in onCreate with no looper argument, so it runs on the UI thread and both cases may
	 * touch views.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                // Sent by onClick one second after the VIP notice, so the toast shows before the
                // VIP page opens.
                case 3029:
				Intent i1 = new Intent(SearchFilterAct.this, MemberServiceVIPAct.class);
				startActivity(i1);
				break;
			// Sent by showCondition with the city position in arg1, 500 ms after that selection
			// was first set.
			case 2006:
				int sel = msg.arg1;
				// 恢复城市选择
				SearchFilterAct.this.citySpinner.setSelection(sel);
				SearchFilterAct.this.citySpinner.invalidate();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_searchfilter);
		applyStatusBarPadding();
		handler = new MessageHandler();
		initViews();
		if (!conditionLoaded) {
			condition = AppConfig2.getInstance().getSearchFilter();
			conditionLoaded = true;
		}
		// 显示条件
        showCondition();
	}

	/**
	 * On KITKAT and later, sizes the ll_bar view to the status bar height; on earlier versions the
	 * bar keeps its layout size.
	 */
	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout userinfo_ll_bar=(LinearLayout)findViewById(R.id.ll_bar);
			userinfo_ll_bar.setVisibility(View.VISIBLE);
			final int mStatusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams)userinfo_ll_bar.getLayoutParams();
			layoutParams.height=mStatusHeight;
			userinfo_ll_bar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
	 * pixels. Any failure (class, field or resource missing) is logged and returns 0, which gives
	 * the spacer bar zero height.
	 */
	private int getStatusBarHeight(){
		int result = 0;
		try {
			int resourceId = 0;
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			resourceId = Integer.parseInt(field.get(o).toString());
			result = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a picker returns, onActivityResult has already run and set a *Changed flag. In
		// that case only the pending range texts are redrawn, so the stored filter does not
		// overwrite the picked values on screen.
		if (!conditionLoaded) {
			condition = AppConfig2.getInstance().getSearchFilter();
			if (ageChanged||heightChanged||weightChanged)updateChangedRangeText();else showCondition();
		}
		conditionLoaded = false;
		// Runs on every resume so a change in AppConfig.isVip() shows on return from the VIP page.
		updateLockVisibility();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_right:
			saveCondition();
			AppConfig2.getInstance().setSearchFilter(condition);
			startActivity(new Intent(this, SeniorSearchAct.class));
			break;
		// The age and height rows open the picker for everyone. Request codes 2016, 2004 and 2017
		// tell onActivityResult which range came back.
		case R.id.filter_ll_height:
			Intent i1 = new Intent(getApplicationContext(), Condition.class);
			i1.putExtra("selectMode", 2016);
			i1.putExtra("isSingle", false);
			startActivityForResult(i1, 2016);
			break;
        // These rows, like weight, open their own choice (the row's spinner) for a VIP; anyone
        // else gets the VIP notice and the VIP page.
        case R.id.filter_nativeplace_container:
        case R.id.filter_income_container:
        case R.id.filter_career_container:
        case R.id.filter_city_container:
		case R.id.filter_edu_container:
			// Relies on the row's child at index 1 being the widget to open.
			if (AppConfig.isVip()) { ((ViewGroup) v).getChildAt(1).performClick(); break; }
            showToast(" 此功能只对至尊VIP开放。");
            handler.sendEmptyMessageDelayed(3029, 1000);
			break;
		case R.id.filter_ll_weight:
			if (AppConfig.isVip()) {
				Intent i2 = new Intent(getApplicationContext(), Condition.class);
				i2.putExtra("selectMode", 2004);
				i2.putExtra("isSingle", false);
				startActivityForResult(i2, 2004);
			} else {
                showToast(" 此功能只对至尊VIP开放。");
                handler.sendEmptyMessageDelayed(3029, 1000);
			}
			break;
		case R.id.filter_ll_age:
			Intent i3 = new Intent(getApplicationContext(), Condition.class);
			i3.putExtra("selectMode", 2017);
			i3.putExtra("isSingle", false);
			startActivityForResult(i3, 2017);
			break;
		}
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setText("完成");
		btnRight.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("条件设置");
		// text
		ageText = (TextView) findViewById(R.id.filter_tv_age);
		heightText = (TextView) findViewById(R.id.filter_tv_height);
		weightText = (TextView) findViewById(R.id.filter_tv_weight);
		provinceSpinner = (Spinner) findViewById(R.id.filter_sp_province);
		cityLockIcon=(ImageView)findViewById(R.id.search_filter_city_lock);
        weightLockIcon=(ImageView)findViewById(R.id.search_filter_weight_lock);
        eduLockIcon=(ImageView)findViewById(R.id.search_filter_edu_lock);
        careerLockIcon=(ImageView)findViewById(R.id.search_filter_career_lock);
        incomeLockIcon=(ImageView)findViewById(R.id.search_filter_income_lock);
        nativeplaceLockIcon=(ImageView)findViewById(R.id.search_filter_nativeplace_lock);

        findViewById(R.id.filter_ll_height).setOnClickListener(this);
        findViewById(R.id.filter_ll_weight).setOnClickListener(this);
        findViewById(R.id.filter_ll_age).setOnClickListener(this);
        findViewById(R.id.filter_edu_container).setOnClickListener(this);
        findViewById(R.id.filter_city_container).setOnClickListener(this);
        findViewById(R.id.filter_career_container).setOnClickListener(this);
        findViewById(R.id.filter_income_container).setOnClickListener(this);
        findViewById(R.id.filter_nativeplace_container).setOnClickListener(this);

		// 城市
		citySpinner = (Spinner) findViewById(R.id.filter_sp_city);
		// 职业
		careerSpinner = (Spinner) findViewById(R.id.filter_sp_career);
		// 收入
		incomeSpinner = (Spinner) findViewById(R.id.filter_sp_income);
		//籍贯
		nativeplaceSpinner = (Spinner)findViewById(R.id.filter_sp_nativeplace);
		// 学历
		eduSpinner = (Spinner) findViewById(R.id.filter_sp_edu);
		
		// The order of province_name must match province_code (read by saveCondition) and
		// province_pos (read by refreshCitySpinner).
		String[] itemList = getResources().getStringArray(R.array.province_name);
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_right, itemList);
		itemAdapter.setDropDownViewResource(R.layout.spinner_item);
		provinceSpinner.setAdapter(itemAdapter);
		// Each province pick rebuilds the city list, which drops the city selection;
		// showCondition's delayed 2006 message restores it afterwards.
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				provinceIndex = arg2;
				refreshCitySpinner();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Fills the city list for provinceIndex 0 before any selection event arrives.
		refreshCitySpinner();
		
		String[] drp_item_category = getResources().getStringArray(R.array.career_search);
		ArrayAdapter<String> drp_adapter_category = new ArrayAdapter<String>(this, R.layout.spinner_item_right, drp_item_category);
		drp_adapter_category.setDropDownViewResource(R.layout.spinner_item);
		careerSpinner.setAdapter(drp_adapter_category);

		String[] drp_item_category3 = getResources().getStringArray(R.array.income_term);
		ArrayAdapter<String> drp_adapter_category3 = new ArrayAdapter<String>(this, R.layout.spinner_item_right, drp_item_category3);
		drp_adapter_category3.setDropDownViewResource(R.layout.spinner_item);
		incomeSpinner.setAdapter(drp_adapter_category3);

        // This list has one extra leading entry meaning no native place, so its positions are
        // province positions plus one. showCondition and saveCondition both apply that offset.
        String[] drp_item_category5 = getResources().getStringArray(R.array.province_name_with_none);
        ArrayAdapter<String> drp_adapter_category5 = new ArrayAdapter<String>(this, R.layout.spinner_item_right, drp_item_category5);
        drp_adapter_category5.setDropDownViewResource(R.layout.spinner_item);
        nativeplaceSpinner.setAdapter(drp_adapter_category5);
        nativeplaceSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                nativeplaceIndex = arg2;
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

		String[] drp_item_category4 = getResources().getStringArray(R.array.edu_search);
		ArrayAdapter<String> drp_adapter_category4 = new ArrayAdapter<String>(this, R.layout.spinner_item_right, drp_item_category4);
		drp_adapter_category4.setDropDownViewResource(R.layout.spinner_item);
		eduSpinner.setAdapter(drp_adapter_category4);
	}

	/**
	 * AppConfig.isVip() true shows the editable widgets and hides the lock icons. False does the
	 * reverse.
	 */
	private void updateLockVisibility() {
        boolean b = AppConfig.isVip();
		cityLockIcon.setVisibility(b?View.GONE:View.VISIBLE);
        weightLockIcon.setVisibility(b?View.GONE:View.VISIBLE);
        eduLockIcon.setVisibility(b?View.GONE:View.VISIBLE);
        careerLockIcon.setVisibility(b?View.GONE:View.VISIBLE);
        incomeLockIcon.setVisibility(b?View.GONE:View.VISIBLE);
        nativeplaceLockIcon.setVisibility(b?View.GONE:View.VISIBLE);
        citySpinner.setVisibility(b?View.VISIBLE:View.GONE);
        weightText.setVisibility(b?View.VISIBLE:View.GONE);
        eduSpinner.setVisibility(b?View.VISIBLE:View.GONE);
        careerSpinner.setVisibility(b?View.VISIBLE:View.GONE);
        incomeSpinner.setVisibility(b?View.VISIBLE:View.GONE);
        nativeplaceSpinner.setVisibility(b?View.VISIBLE:View.GONE);
    }

	/**
	 * Pushes condition into the widgets and returns unchanged when no filter is loaded. A city
	 * that fails the province check is replaced by the province code before any lookup.
	 */
	private void showCondition() {
		if (condition == null)
			return;

		// 显示位置
		if (!RegionUtil.isCityOfProvince(condition.fCity,condition.fProvince))
			condition.fCity = condition.fProvince;

		provinceIndex = RegionUtil.getProvinceIndex(this,condition.fProvince);
		// A province lookup that returns -9999999 falls back to the first province.
		if (provinceIndex == -9999999) provinceIndex =0;
		
		provinceSpinner.setSelection(provinceIndex);
		// Rebuilds the list now, because the province listener fires only later. The city index is
		// applied only if it fits this freshly built list.
		refreshCitySpinner();
		int index = RegionUtil.getCityIndex(this, condition.fCity);
		if (index >= 0 && index <= citySpinner.getCount() - 1) {
			citySpinner.setSelection(index);
			// When the province listener fires, it will rebuild the city adapter and lose this
			// selection, so message 2006 sets it again after 500 ms.
			Message msg = handler.obtainMessage(2006, index, 0);
			handler.sendMessageDelayed(msg, 500);
			
		}
		
		// A stored low end of "0" or high end of "999" is shown as "不限". For example, 0 and 30
		// show as "不限-30岁 ".
		String agemin = "0".equals(condition.getAgeFrom(this)) ? "不限" : condition.getAgeFrom(this);
		String agemax = "999".equals(condition.getAgeTo(this)) ? "不限" : condition.getAgeTo(this);
		String heightmin = "0".equals(condition.getHeightFrom(this)) ? "不限" : condition.getHeightFrom(this);
		String heightmax = "999".equals(condition.getHeightTo(this)) ? "不限" : condition.getHeightTo(this);
		String weightmin = "0".equals(condition.getWeightFrom(this)) ? "不限" : condition.getWeightFrom(this);
		String weightmax = "999".equals(condition.getWeightTo(this)) ? "不限" : condition.getWeightTo(this);
		ageText.setText(agemin + "-" + agemax + "岁" + " ");
		heightText.setText(heightmin + "-" + heightmax + "cm" + " ");
		weightText.setText(weightmin + "-" + weightmax + "斤" + " ");
		
		// These stored values are spinner positions, which saveCondition writes back from
		// getSelectedItemPosition.
		careerSpinner.setSelection(condition.fjob);
		incomeSpinner.setSelection(condition.fIncome);
		eduSpinner.setSelection(condition.fEdu);
        nativeplaceIndex = RegionUtil.getProvinceIndex(this, condition.fNativeplace);
        // A native place of 0, or a code not found among the provinces, selects the leading none
        // entry. A province at index 4 selects position 5.
        if (condition.fNativeplace==0||nativeplaceIndex==-9999999)nativeplaceSpinner.setSelection(0);
        else nativeplaceSpinner.setSelection(nativeplaceIndex+1);
	}

    /**
     * Pending picker indices into the *_search_value_min and *_search_value_max arrays.
     * onActivityResult fills them, and saveCondition stores them as the filter's range values.
     */
    private int ageMinIndex=0,ageMaxIndex=0;
    private int heightMinIndex=0,heightMaxIndex=0;
    private int weightMinIndex=0,weightMaxIndex=0;
    private int nativeplaceIndex=0;

	/**
	 * Redraws only the ranges picked since the last save, from the pending indices, using the same
	 * "0"/"999" to "不限" rule as showCondition. The other rows keep their text.
	 */
	private void updateChangedRangeText(){
		String amin = getAgeMinText().equals("0") ? "不限" : getAgeMinText();
		String amax = getAgeMaxText().equals("999") ? "不限" : getAgeMaxText();
		String hmin = getHeightMinText().equals("0") ? "不限" : getHeightMinText();
		String hmax = getHeightMaxText().equals("999") ? "不限" : getHeightMaxText();
		String wmin = getWeightMinText().equals("0") ? "不限" : getWeightMinText();
		String wmax = getWeightMaxText().equals("999") ? "不限" : getWeightMaxText();
		String a = " " + amin + "-" + amax + "岁" + " ";
		String h = a + hmin + "-" + hmax + "cm" + " ";
		if (ageChanged)ageText.setText(amin + "-" + amax + "岁" + " ");
		if (heightChanged)heightText.setText(hmin + "-" + hmax + "cm" + " ");
		if (weightChanged)weightText.setText(wmin + "-" + wmax + "斤");
	}

	/**
	 * An index past the end of the array falls back to its first entry. The five getters below
	 * follow the same rule.
	 */
	private String getAgeMinText(){
		String[]items=getResources().getStringArray(R.array.age_search_value_min);
		if (ageMinIndex < items.length) {
			return items[ageMinIndex];
		}
		return items[0];
	}
	private String getAgeMaxText(){
		String[]items=getResources().getStringArray(R.array.age_search_value_max);
		if (ageMaxIndex < items.length) {
			return items[ageMaxIndex];
		}
		return items[0];
	}
	private String getHeightMinText(){
		String[]items=getResources().getStringArray(R.array.height_search_value_min);
		if (heightMinIndex < items.length) {
			return items[heightMinIndex];
		}
		return items[0];
	}
	private String getHeightMaxText(){
		String[]items=getResources().getStringArray(R.array.height_search_value_max);
		if (heightMaxIndex < items.length) {
			return items[heightMaxIndex];
		}
		return items[0];
	}
	private String getWeightMinText(){
		String[]items=getResources().getStringArray(R.array.weight_search_value_min);
		if (weightMinIndex < items.length) {
			return items[weightMinIndex];
		}
		return items[0];
	}
	private String getWeightMaxText(){
		String[]items=getResources().getStringArray(R.array.weight_search_value_max);
		if (weightMaxIndex < items.length) {
			return items[weightMaxIndex];
		}
		return items[0];
	}

	/**
	 * Reads every widget and pending range into condition, so condition must already be loaded.
	 * onClick calls it before storing the filter in AppConfig2.
	 */
	private void saveCondition() {

		int provinceItemIndex = provinceSpinner.getSelectedItemPosition();
		// province_code runs parallel to province_name, so the spinner position selects the code.
		int[] values = getResources().getIntArray(R.array.province_code);
		condition.fProvince = values[provinceItemIndex];

		// The city code comes from the province and city positions together; "不限" (the first of
		// several) is the whole province.
		condition.fCity = citySpinner.getCount() > 1 && citySpinner.getSelectedItemPosition() == 0 ? condition.fProvince : RegionUtil.getCityCode(this, provinceSpinner.getSelectedItemPosition(), citySpinner.getSelectedItemPosition());

		// 位置出错时作修正
		if (!RegionUtil.isCityOfProvince(condition.fCity,condition.fProvince)){
			// Integer division drops the last four digits, so a city code of 110105 yields
			// province 110000.
			condition.fProvince = condition.fCity / 10000 * 10000;
		}
		
		// A range not picked since the last save keeps its stored values.
		if (ageChanged) {
			condition.fAgeMax = ageMaxIndex;
			condition.fAgeMin = ageMinIndex;
			ageChanged = false;
		}
		//如果最小值>最大值且最大值不为不限,则大小值调换
		if (condition.fAgeMin > condition.fAgeMax && condition.fAgeMax != 0) {
			// Example: indices min 6 and max 2 become min 2 and max 6.
			int tmp = condition.fAgeMin;
			condition.fAgeMin = condition.fAgeMax;
			condition.fAgeMax = tmp;
		}
		// 身高
		if (heightChanged) {
			condition.fHeightMax = heightMaxIndex;
			condition.fHeightMin = heightMinIndex;
			heightChanged = false;
		}
		if (condition.fHeightMin > condition.fHeightMax && condition.fHeightMax != 0) {
			int tmp = condition.fHeightMin;
			condition.fHeightMin = condition.fHeightMax;
			condition.fHeightMax = tmp;
		}
		// 体重
		if (weightChanged) {
			condition.fWeightMax = weightMaxIndex;
			condition.fWeightMin = weightMinIndex;
			weightChanged = false;
		}
		if (condition.fWeightMin > condition.fWeightMax && condition.fWeightMax != 0) {
			int tmp = condition.fWeightMin;
			condition.fWeightMin = condition.fWeightMax;
			condition.fWeightMax = tmp;
		}

		condition.fEdu = eduSpinner.getSelectedItemPosition();
		condition.fjob = careerSpinner.getSelectedItemPosition();
		condition.fIncome = incomeSpinner.getSelectedItemPosition();
        // Position 0 is the none entry and is stored as 0; position n stores the code of province
        // n-1.
        int itemIndex = nativeplaceSpinner.getSelectedItemPosition();
        if (itemIndex == 0) {
            condition.fNativeplace = 0;
        }else{
            values = getResources().getIntArray(R.array.province_code);
            condition.fNativeplace = values[itemIndex - 1];
        }
		// Every save sets fCount to 30 and fFromNo to 0, whatever they held before.
		condition.fCount = 30;
		condition.fFromNo = 0;
	}

	/**
	 * province_pos holds each province's first offset in area_name. The slice runs to the next
	 * province's offset, or to the array end for the last province. Example: offsets {0, 3, 7}
	 * with provinceIndex 1 give names 3 to 6. An out-of-range provinceIndex leaves the current
	 * list in place.
	 */
	private void refreshCitySpinner() {
		String[] citys = getResources().getStringArray(R.array.area_name);
		int[] provinceCitys = getResources().getIntArray(R.array.province_pos);

		if (!(provinceIndex >= 0 && provinceIndex < provinceCitys.length))
			return;

		int start = provinceCitys[provinceIndex];
		int end = provinceIndex + 1 == provinceCitys.length ? citys.length : provinceCitys[provinceIndex + 1];

		String[] list2 = new String[end - start];
		for (int i = 0; i < list2.length; i++) {
			list2[i] = citys[start + i];
		}
		// Only a list with several names shows its first one as "不限". saveCondition reads position
		// 0 of such a list as the whole province.
		if(list2.length>1)list2[0] = "不限";
		ArrayAdapter<String> itemAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item_right, list2);
		itemAdapter2.setDropDownViewResource(R.layout.spinner_item);
		citySpinner.setAdapter(null);
		citySpinner.setAdapter(itemAdapter2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result without data, whatever the request code, reloads from condition the indices
		// of each range not picked since the last save. A range already picked keeps its pick.
		if (data == null) {
			if (!ageChanged) {
				ageMinIndex=condition.fAgeMin;
				ageMaxIndex=condition.fAgeMax;
			}
			if (!heightChanged) {
				heightMinIndex=condition.fHeightMin;
				heightMaxIndex=condition.fHeightMax;
			}
			if (!weightChanged) {
				weightMinIndex=condition.fWeightMin;
				weightMaxIndex=condition.fWeightMax;
			}
			return;
		}
		// 年龄
		if (requestCode == 2017) {
			ageChanged = true;
			ageMinIndex = data.getIntExtra("spFilterMin", 0);
			ageMaxIndex = data.getIntExtra("spFilterMax", 0);
		}
		// 身高
		else if (requestCode == 2016) {
			heightChanged = true;
			heightMinIndex =data.getIntExtra("spFilterMin", 0);
			heightMaxIndex =data.getIntExtra("spFilterMax", 0);
		}
		// 体重
		else if (requestCode == 2004) {
			Logger.debug("SearchFilterAct", "===========" + weightMinIndex);
			weightChanged = true;
			weightMinIndex = data.getIntExtra("spFilterMin", 0);
			weightMaxIndex = data.getIntExtra("spFilterMax", 0);
		}
		
	}
}
